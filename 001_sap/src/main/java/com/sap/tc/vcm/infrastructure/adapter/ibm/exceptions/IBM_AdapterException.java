/*
 * Checked exception whose message always starts with the fixed prefix "Error in IBM Adapter.";
 * each constructor passes its inputs through one of the private `buildErrorText` overloads before
 * calling the superclass. Message lists are framed by dashed separator lines, so multi-line tool
 * output stays readable in a log.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.exceptions;

import java.util.List;

public class IBM_AdapterException extends Exception
{
	 private static final long serialVersionUID = 1L;

	  public IBM_AdapterException(String message, Throwable cause)
	  {
	      super(buildErrorText(message), cause);
	  }
	  
	  public IBM_AdapterException(String message)
	  {
	      super(buildErrorText(message));
	  }
	  
	  public IBM_AdapterException(List<String> messages)
	  {
	      super(buildErrorText(messages).toString());
	  }
	  
	  public IBM_AdapterException(String output, List<String> messages)
	  {
	      super(buildErrorText(output, messages));
	  }
	  
	  public IBM_AdapterException(Throwable cause)
	  {
      super("Error in IBM Adapter.", cause);
	  }
  
	  /**
	   * Appends the output after a space, then the message lines between separators; for output
	   * "x" and messages ["a"] the text is "Error in IBM Adapter. x", newline, dashes, "a", blank
	   * line, dashes. A null list omits the separators entirely.
	   */
	  private static String buildErrorText(String output, List<String> messages) {
	      StringBuilder sb = new StringBuilder();
	      sb.append("Error in IBM Adapter.");
	      if (output != null) {
	          sb.append(" ").append(output);
	      }
	      if (messages != null) {
	          sb.append("\n------------\n");
	          for (String line : messages) {
	              sb.append(line).append("\n");
	          }
	          sb.append("\n------------\n");
	      }
	      return sb.toString();
	  }
	  
	  /**
	   * A null message leaves only the prefix, with no trailing space.
	   */
	  private static String buildErrorText(String output) {
	      StringBuilder sb = new StringBuilder();
	      sb.append("Error in IBM Adapter.");
	      if (output != null) {
	          sb.append(" ").append(output);
	      }
	      return sb.toString();
	  }
	  
	  /**
	   * Unlike the two-argument overload, the separators are written even when the list is null,
	   * giving an empty framed block.
	   */
	  private static String buildErrorText(List<String> messages) {
	      StringBuilder sb = new StringBuilder();
	      sb.append("Error in IBM Adapter.");
	      sb.append("\n------------\n");
	      if (messages != null) {
	          for (String line : messages) {
	              sb.append(line).append("\n");
	          }
	      }
	      sb.append("\n------------\n");
	      return sb.toString();
	  }

}
