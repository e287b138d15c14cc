package com.sap.nw.lm.aci.engine.base.diagnostic;

import com.sap.nw.lm.aci.engine.base.api.diagnostic.DiagnosticMessageConstants;
import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticMessage;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.text.MessageFormat;

/**
 * Concrete implementation for getting information of a IDiagnosticMessage.
 */
public class DiagnosticMessage implements IDiagnosticMessage
{
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(DiagnosticMessage.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category,location);

    private String diagnosticMessageCode = null;
    private String diagnosticMessage = null;
    private Object[] diagnosticMessageArgs = null;
 
    private DiagnosticMessageConstants.Severity diagnosticMessageSeverity = null;
    /**
     * Fixed at construction, so it records when the message was created, not when it was read.
     */
    long diagnosticMessageTimestamp = 0L;
      
    
    /**
     * Creates a diagnostic message with the code, the message, the severity and
     * no message parameters.
     * <p>
     * @param pMessageCode         Code
     * @param pMessage             Message.
     * @param pSeverity            Severity
     *
     * @throws IllegalArgumentException   If code, message or severity is null or blank.
     */
    public DiagnosticMessage(String pMessageCode,
                             String pMessage,
                             DiagnosticMessageConstants.Severity pSeverity)
    {
        this(pMessageCode, pMessage, pSeverity, null);
    }
    
    /**
     * Creates a diagnostic message with the code, the message, the severity and
     * the parameters for the message.
     * <p>
     * @param pMessageCode         Code
     * @param pMessage             Message.
     * @param pSeverity            Severity
     * @param pMessageArgs         Parameters for the message pattern
     *
     * @throws IllegalArgumentException   If code, message or severity is null or blank.
     */
    public DiagnosticMessage(String pMessageCode,
                             String pMessage,
                             DiagnosticMessageConstants.Severity pSeverity,
                             Object[] pMessageArgs)
    {
        // Trimmed before the check, so a whitespace-only code is rejected as well.
        if( pMessageCode == null || pMessageCode.trim().equals("") )
        {
            String infoTxt = "Message code required for creating IDiagnosticMessage is null or empty";
            throw new IllegalArgumentException(infoTxt);
        }
        
        if( pMessage == null || pMessage.trim().equals("") )
        {
            String infoTxt = "Message required for creating IDiagnosticMessage is null or empty";
            throw new IllegalArgumentException(infoTxt);
        }
   
        if( pSeverity == null )
        {
            String infoTxt = "Severity required for creating IDiagnosticMessage is null";
            throw new IllegalArgumentException(infoTxt);
        }
   
        diagnosticMessageCode = pMessageCode;
        diagnosticMessage = pMessage;
        diagnosticMessageSeverity = pSeverity;
        diagnosticMessageTimestamp = System.currentTimeMillis();
        // The array reference is stored as passed, and the getter hands out the same array.
        diagnosticMessageArgs = pMessageArgs;
    }

    public String getNonTranslatedDiagnosticMessage()
    {
        // Formatting happens only when args are given, e.g. "Pool {0} down" with {"p1"} gives
        // "Pool p1 down". Without args, placeholders and quotes are returned verbatim.
        if( diagnosticMessageArgs != null )
            return new MessageFormat(diagnosticMessage).format(diagnosticMessageArgs);
        return diagnosticMessage;
    }

    public String getDiagnosticMessageCode()
    {
        return diagnosticMessageCode;
    }

    public Object[] getDiagnosticMessageArguments()
    {
        return diagnosticMessageArgs;
    } 
        
    public String getDiagnosticMessageSeverity()
    {
        // Never null here, because the constructor rejects a null severity.
        return diagnosticMessageSeverity.toString();
    }
    
    public long getDiagnosticMessageTimestamp()
    {
        return diagnosticMessageTimestamp;
    }
 
}
