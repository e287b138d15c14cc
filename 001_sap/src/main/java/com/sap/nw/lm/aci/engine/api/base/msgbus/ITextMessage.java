package com.sap.nw.lm.aci.engine.api.base.msgbus;

/**
 * This message type carries a text as data.
 * 
 */
public interface ITextMessage extends IMessage
{
	/**
	 * 
	 * @return The text of the message.
	 */
	public String getText();

	/**
	 * 
	 * @param pText
	 *            the text to set for this message
	 */
	public void setText( final String pText );
}
