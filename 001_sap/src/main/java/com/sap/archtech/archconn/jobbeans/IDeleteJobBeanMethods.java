package com.sap.archtech.archconn.jobbeans;

import com.sap.archtech.archconn.values.IndexPropValues;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Methods of the delete job bean.
 */
public interface IDeleteJobBeanMethods
{
  /**
   * Deletes archive data described by XML metadata read from the given stream.
   *
   * @param xmlIndexPart the XML metadata input stream
   * @param jdbcConnection the JDBC connection
   * @param logger the logger
   * @throws SQLException
   */
  public void deleteByXmlDeserialization(InputStream xmlIndexPart, Connection jdbcConnection, Logger logger) throws SQLException;
   
  /**
   * Deletes archive data matching the given index property values.
   *
   * @param indexPropValues the archive index property values
   * @param jdbcCon the JDBC connection
   * @param logger the logger
   * @throws SQLException
   */
  public void deleteByIndexPropertyValues(IndexPropValues indexPropValues, Connection jdbcCon, Logger logger) throws SQLException;
}
