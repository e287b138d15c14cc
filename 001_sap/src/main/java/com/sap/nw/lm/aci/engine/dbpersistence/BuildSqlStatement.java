package com.sap.nw.lm.aci.engine.dbpersistence;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Should be used to construct prepared statements.
 * Note that for initialization with initial "where", params for ? has always to be delivered as well.
 * 
 */
public class BuildSqlStatement {
    private PreparedStatement pstmt;
    private String statementText;
    
    /**
     * Holds everything appended after statementText. Parameters must stay in the order of their ?
     * markers, because getPreparedStatement binds them by position starting at 1.
     */
    private StringBuilder filterClauseBuilder = new StringBuilder();
    private Collection<ISqlParamProperty> parameters  = new ArrayList<>();
    
    private static final String KEYWORD_WHERE = " WHERE ";
    private static final String KEYWORD_AND = " AND ";
    private static final String PARAM_FIELD = "?";
    private static final String BLANK = " ";
    
    /**
     * LT renders as <= and GT as >=, so both comparisons include the bound.
     */
    public enum PARAM_OPERATOR {
        EQUALS("="),
        LT("<="),
        GT(">=");
        
        private String value;
        
        private PARAM_OPERATOR(String val) {
            this.value = val;
        }
        public String toString() {
            return value;
        }
    }
    /**
     * Use the constructor with initial clause to avoid WHERE in every first call of appendClause
     * @param initialSqlStatement
     * @param initialClause
     * @param initialParameters
     */
    public BuildSqlStatement(final String initialSqlStatement, final String initialClause, final String... initialParameters) {
        // The initial clause is appended as given, so it must contain its own WHERE. If its params
        // are null or empty, the clause is dropped.
        this.statementText = initialSqlStatement;
        appendClause(initialClause, initialParameters);
    }
    
    public BuildSqlStatement(final String initialSqlStatement) {
        this.statementText = initialSqlStatement;
    }

    /**
     * Empty means no bound values. Clauses added through appendClauseWithoutParams do not count.
     */
    public boolean isFilterEmpty() {
        return parameters.isEmpty();
    }

    /**
     * Each param becomes one bound value, so the clause needs exactly that many ? markers.
     */
    public void appendClause(final String clause, final String... params) {
        appendClauseAndParams(clause, SqlStringParam.class, params);
    }

    /**
     * In order to prepare for possible space conflicts, a space is added before and after the clause.
     */
    private String addBlanks(String clause) {
        return BLANK + clause + BLANK;
    }

    /**
     * Primitive arrays are boxed for the generic helper. A null array stays null, and the clause
     * is then discarded.
     */
    public void appendClause(final String clause, final int... params) {
        Integer[] boxed = null;
        if (params != null) {
            boxed = new Integer[params.length];
            for (int i = 0; i < params.length; i++) {
                boxed[i] = params[i];
            }
        }
        appendClauseAndParams(clause, SqlIntParam.class, boxed);
    }

    public void appendClause(final String clause, final boolean... params) {
        Boolean[] boxed = null;
        if (params != null) {
            boxed = new Boolean[params.length];
            for (int i = 0; i < params.length; i++) {
                boxed[i] = params[i];
            }
        }
        appendClauseAndParams(clause, SqlBooleanParam.class, boxed);
    }

    public void appendClause(final String clause, final double... params) {
        Double[] boxed = null;
        if (params != null) {
            boxed = new Double[params.length];
            for (int i = 0; i < params.length; i++) {
                boxed[i] = params[i];
            }
        }
        appendClauseAndParams(clause, SqlDoubleParam.class, boxed);
    }

    public void appendClause(final String clause, final float... params) {
        Float[] boxed = null;
        if (params != null) {
            boxed = new Float[params.length];
            for (int i = 0; i < params.length; i++) {
                boxed[i] = params[i];
            }
        }
        appendClauseAndParams(clause, SqlFloatParam.class, boxed);
    }
    
    public void appendClause(final String clause, final Date... params) {
        appendClauseAndParams(clause, SqlDateParam.class, params);
    }
    
    public void appendClause(final String clause, final Timestamp... params) {
        appendClauseAndParams(clause, SqlTimestampParam.class, params);
    }
    
    /**
     * Handle clause and parameters, actually the only two methods that have to be customized in this method
     * are appendToClause and parameters.add since the rest is mainly precondition checking. 
     * It's used such that it is possible to delegate to this method via newly added types.
     * @param clause Clause to be added to the sqlstring
     * @param cl SqlParamProperty that specifies which presetting method of type shall be used
     * @param params Parameters to which the preset function is called in order to set the value for questionmarks that come with the given clause.
     */
    private <P, S extends ISqlParamProperty> void appendClauseAndParams(final String clause, Class<S> cl, P... params) {
        // A clause is kept only together with at least one value, so a filter without values
        // disappears instead of leaving an unbound ?.
        if(params == null || params.length <= 0) {
            //if no params supplied, discard the clause
            return;
        }

        appendToClause(clause);
        for(P param : params) {
            //this invokes the constructor of the supplied class dependent on the sqlparam class that is given in cl
            //with the parameter that the user wants to add as parameter to the statement. it automatically builds a class out of it.
            try {
                // Calls the first public constructor of the given param class with the value. Each
                // Sql*Param class has exactly one constructor, taking the matching type.
                ISqlParamProperty prop = (ISqlParamProperty) cl.getConstructors()[0].newInstance(param);
                parameters.add(prop);
            } catch(Exception e) {
                throw new IllegalArgumentException("Problem while fetching constructor for class " + cl + 
                        " when building parameters for a prepared statement");
            }
            
        }
    }

    private void appendToClause(final String clause) {
        filterClauseBuilder.append(addBlanks(clause));
    }
    
    /**
     * No values are recorded here, so the text must contain neither ? nor =. Otherwise the count
     * check in getBuildStatement fails.
     */
    public void appendClauseWithoutParams(String clause) {
        appendToClause(clause);
    }

    /**
     * Checks if the number of ? matches both the number of parameters and the number of =.
     */
    private boolean checkParamCount(final String statement) {
        // Counts over the whole statement, including statementText, so a ? or = inside a literal
        // there also counts.
        int askcount = 0;
        int equalcount = 0;
        int gtcount = 0;
        int ltcount = 0;
        for(int i = 0; i < statement.length(); i++) {
            if(statement.charAt(i) == '?'){
                askcount++;
            }
            if(statement.charAt(i) == '='){
                equalcount++;
            }
            if(statement.charAt(i) == '>'){
                gtcount++;
            }
            if(statement.charAt(i) == '<'){
                ltcount++;
            }
        }
        // The ? count must equal the value count and also the number of '=' characters. Example:
        // "... WHERE A=? AND B>=?" has 2 ?, 2 = and passes with 2 values. "A<?" fails because it
        // has no =.
        return askcount == parameters.size() && askcount == (equalcount);
    }
    
    /**
     * Appends "WHERE field=?" for the first filter and "AND field=?" after that, always with
     * exactly one value.
     */
    public void appendField(final String fieldName, final String param) {
        appendClauseAndParams(buildFieldParam(fieldName), SqlStringParam.class, param);
    }
    
    public void appendField(final String fieldName, final int param) {
        appendClauseAndParams(buildFieldParam(fieldName), SqlIntParam.class, param);
    }
    
    public void appendField(final String fieldName, final double param) {
        appendClauseAndParams(buildFieldParam(fieldName), SqlDoubleParam.class, param);
    }
    
    public void appendField(final String fieldName, final float param) {
        appendClauseAndParams(buildFieldParam(fieldName), SqlFloatParam.class, param);
    }
    
    public void appendField(final String fieldName, final Date param) {
        appendClauseAndParams(buildFieldParam(fieldName), SqlDateParam.class, param);
    }
    
    public void appendField(final String fieldName, final Timestamp param) {
        appendClauseAndParams(buildFieldParam(fieldName), SqlTimestampParam.class, param);
    }
    
    public void appendField(final String fieldName, PARAM_OPERATOR operator, final Timestamp param) {
        appendClauseAndParams(buildFieldParam(fieldName, operator), SqlTimestampParam.class, param);
    }

    private String buildFieldParam(final String fieldName) {
        return buildFieldParam(fieldName, PARAM_OPERATOR.EQUALS);
    }
    
    /**
     * Only the builder is inspected, not statementText. A base statement that already contains
     * WHERE must get a clause appended first, so that later fields use AND.
     */
    private String buildFieldParam(final String fieldName, final PARAM_OPERATOR operator) {
        String filterClause = filterClauseBuilder.toString();
        final StringBuilder newClause = new StringBuilder();
        if(filterClause.length() == 0) {
            //no additions to the query yet
            newClause.append(KEYWORD_WHERE);
        } else {
            newClause.append(KEYWORD_AND);
        }
        // Example: the first field NAME with EQUALS gives " WHERE  NAME=?", and later ones give "
        // AND  NAME=?". appendToClause then adds one more blank on each side.
        newClause.append(BLANK).append(fieldName).append(operator.toString()).append(PARAM_FIELD);
        return newClause.toString();
    }
    
    public PreparedStatement getPreparedStatement(final Connection con) throws SQLException {
        // Each call prepares a new statement and replaces pstmt. The caller owns the returned
        // statement and must close it.
        pstmt = con.prepareStatement(getBuildStatement());
        int parameterFillIndex = 1;
        // fill in parameters via class that specifies type of parameter for specified index
        for(ISqlParamProperty param : parameters) {
            param.setValue(pstmt, parameterFillIndex++);
        }
        return pstmt;
    }
    
    String getBuildStatement() throws SQLException {
        // Validation runs before prepareStatement, so a mismatch throws SQLException without using
        // the connection.
        final String statement = this.statementText + filterClauseBuilder.toString();
        if(!checkParamCount(statement)) {
            throw new SQLException("Amount of parameters doesn't match the amount of ?-fields to be set: " + statement);
        }
        return statement;
    }
    
    /**
     * Each param type holds one value and binds it with the matching typed setter at the given
     * 1-based index.
     */
    public static class SqlStringParam implements ISqlParamProperty{
        private String paramValue;
        
        public SqlStringParam(String value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setString(paramIdx, paramValue);
        }
    }
    
    public static class SqlBooleanParam implements ISqlParamProperty{
        private boolean paramValue;
        
        public SqlBooleanParam(boolean value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setBoolean(paramIdx, paramValue);
        }
    }
  
    public static class SqlIntParam implements ISqlParamProperty{
        private int paramValue;
        
        public SqlIntParam(int value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setInt(paramIdx, paramValue);
        }
    }
    
    public static class SqlDoubleParam implements ISqlParamProperty{
        private double paramValue;
        
        public SqlDoubleParam(double value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setDouble(paramIdx, paramValue);
        }
    }
    
    public static class SqlFloatParam implements ISqlParamProperty{
        private float paramValue;
        
        public SqlFloatParam(float value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setFloat(paramIdx, paramValue);
        }
    }
    
    public static class SqlDateParam implements ISqlParamProperty{
        private Date paramValue;
        
        public SqlDateParam(Date value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setDate(paramIdx, paramValue);
        }
    }
    
    public static class SqlTimestampParam implements ISqlParamProperty{
        private Timestamp paramValue;
        
        public SqlTimestampParam(Timestamp value) {
            this.paramValue = value;
        }
        
        public void setValue(final PreparedStatement pstmt, final int paramIdx) throws SQLException {
            pstmt.setTimestamp(paramIdx, paramValue);
        }
    }
}
