package com.sap.nw.lm.aci.engine.base.mail;

import com.sap.nw.lm.aci.engine.api.base.mail.IMailTemplateManager;
import com.sap.nw.lm.aci.engine.api.base.mail.MailNotifierUtil;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.exception.MailNotifierException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class MailTemplateManager extends AbstractMessageRegistry implements IMailTemplateManager{
	/**
	 * long name of the folder where the email subject properties and the email templates are stored
	 */
	private static final String CONFIG_EN_TEMPLATE_PATH = "EmailNotification/EmailTemplate";
	
	/**
	 * name of the activity email template file 
	 */
	private static final String CONFIG_EN_ACTIVITY_TEMPLATE_FILENAME = "ActivityEmailTemplate";
	
	/**
	 * name of the task email template file
	 */
	private static final String CONFIG_EN_TASK_TEMPLATE_FILENAME = "TaskEmailTemplate";
	
	/**
	 * name of the validation email template file
	 */
	private static final String CONFIG_EN_VALIDATION_TEMPLATE_FILENAME = "ValidationEmailTemplate";
	
	/**
	 * name of the single page validation email template file
	 */
	private static final String CONFIG_EN_SINGLE_VALIDATION_TEMPLATE_FILENAME = "SingleValidationEmailTemplate";
	
	/**
	 * name of the property sheet containing all the subject line for different types of emails
	 */
	private static final String CONFIG_EN_SUBJECT_SHEET = "EmailSubjects";
	
	/**
	 * name of the property within the email subject sheet that identifies the activity email subject line
	 */
	private static final String CONFIG_EN_ACTIVITY_SUBJECT_PROPERTY_NAME = "ActivityEmailSubject";

	/**
	 * name of the property within the email subject sheet that identifies the task email subject line
	 */
	private static final String CONFIG_EN_TASK_SUBJECT_PROPERTY_NAME = "TaskEMailSubject";
	
	/**
	 * name of the property within the email subject sheet that identifies the validation email subject line
	 */
	private static final String CONFIG_EN_VALIDATION_SUBJECT_PROPERTY_NAME = "ValidationEMailSubject";
	
	/**
	 * name of the property within the email subject sheet that identifies the single page validation email subject line
	 */
	private static final String CONFIG_EN_SINGLE_VALIDATION_SUBJECT_PROPERTY_NAME = "SingleValidationEMailSubject";
	
	/**
	 * The field is volatile so the double-checked lock in getInstance never hands out a reference
	 * to a partly built instance.
	 */
	private static volatile IMailTemplateManager MAILTEMPLATE_MANAGER = null;
	/**
	 * Product name that is used in the email signature.
	 */
	private static final String PRODUCT_NAME = "SAP Landscape Virtualization Management software";
	/**
	 * constant that defines the default activity email template content
	 */
	private static final String ACTIVITY_MAIL_CONTENT = "<html><body> "
            + "Hello, <br/><br/> "
            + "Activity Id: /--ActivityId--/<br/> "
            + "Operation: /--ActivityDescripton--/<br/> "
            + "Status: /--ActivityStatus--/<br/> "
            + "Systems involved: /--InvolvedSystems--/<br/><br/> "
            + "Regards,<br/> " + PRODUCT_NAME + "<br/><br/><br/>This e-mail may contain trade secrets or "
            + "privileged, undisclosed, or otherwise confidential information. If you have received this e-mail in error, "
            + "you are hereby notified that any review, copying, or distribution of it is strictly prohibited. Please inform us "
            + "immediately and destroy the original transmittal. Thank you for your co-operation.<br/><br/>"
            + "This is a system generated mail. Please do not reply to this email.</body></html>";
	/**
	 * constant that defines the default task planner email template content
	 */
	private static final String TASK_MAIL_CONTENT = "<html><body> "
            + "Hello, <br/><br/> "
            + "Task Name: /--TaskName--/<br/> "
            + "Task Type: /--TaskType--/<br/> "
            + "Task Status: /--TaskStatus--/<br/> "
            + "Recurrence: /--TaskRecurrence--/<br/> "
            + "Scheduled user: /--TaskUser--/<br/> "
            + "Task execution time: /--TaskExecutionTime--/<br/> "
            + "Systems involved: /--InvolvedSystems--/<br/><br/> "
            + "Regards,<br/> " + PRODUCT_NAME + "<br/><br/><br/>This e-mail may contain trade secrets or "
            + "privileged, undisclosed, or otherwise confidential information. If you have received this e-mail in error, "
            + "you are hereby notified that any review, copying, or distribution of it is strictly prohibited. Please inform us "
            + "immediately and destroy the original transmittal. Thank you for your co-operation.<br/><br/>"
            + "This is a system generated mail. Please do not reply to this email.</body></html>";
	
	/**
	 * constant that defines the default validation email template content
	 */
	private static final String VALIDATION_MAIL_CONTENT = "<html><body> " 
            + "Hello, <br/><br/> "
            + "/--ValidationEntityType--/ /--ValidationEntityId--/ has" 
            + " following Validation Message: <br/>" 
            + "/--ValidationMessage--/<br/><br/> "
            + "Regards,<br/> " + PRODUCT_NAME
            + "<br/><br/><br/>This e-mail may contain " 
            + "trade secrets or privileged, undisclosed, or otherwise confidential information. "
            + "If you have received this e-mail in error, you are hereby notified that any review, " 
            + "copying, or distribution of it is strictly prohibited. " 
            + "Please inform us immediately and destroy the original transmittal. " 
            + "Thank you for your co-operation.<br/><br/>This is a system generated mail. Please do not reply to this email.</body></html>";
	
	
	/**
	 * constant that defines the default single page validation email template content
	 */
	private static final String SINGLE_VALIDATION_MAIL_CONTENT = "<html><body> " 
            + "Hello, <br/><br/> "
            + "/--Validation--/ for /--ValidationEntityType--/ /--ValidationEntityId--/ has" 
            + " following Single Validation Message: <br/>" 
            + "/--ValidationMessage--/<br/><br/> "
            + "Regards,<br/> " + PRODUCT_NAME 
            + "<br/><br/><br/>This e-mail may contain trade secrets or "
            + "privileged, undisclosed, or otherwise confidential information. If you have received this e-mail in error, " 
            + "you are hereby notified that any review, copying, or distribution of it is strictly prohibited. "
            + "Please inform us immediately and destroy the original transmittal. Thank you for your co-operation."
            + "<br/><br/>This is a system generated mail. Please do not reply to this email.</body></html>";
	
	/**
	 * constant to store the buffer id that identifies the template
	 */
	private static final String BUFFER_ID = "BUFFER_ID";    
	
	/**
	 * the cache that stores the content of the template for faster access 
	 */
	private static final Map<String, String> bufferCache = new Hashtable<String, String>();
	
	
	/**
	 * Constructor for the message registry 
	 */
	private MailTemplateManager() {
		// reloadRegistry below is the override through which this registry clears cached entries.
		super(MessageFactory.CONFIG_EVENT_MAIL_CONFIG,
				"Mail Config", "Email configuration changed");
	}
	
	/**
	 * singleton instantiation.
	 */
	public static IMailTemplateManager getInstance() {
		// The first check skips the lock once the instance exists. The second check, inside the
		// lock, stops two threads that both saw null from each creating an instance.
		if (MAILTEMPLATE_MANAGER == null) {
            synchronized (MailTemplateManager.class) {
            	if (MAILTEMPLATE_MANAGER == null) {
                	MAILTEMPLATE_MANAGER = new MailTemplateManager();
                }
            }
        }
		return MAILTEMPLATE_MANAGER;
	}
	
	
    /**
     * The stream is opened from the store on every call and is not cached. Only the String content
     * getters use the cache.
     */
    public synchronized InputStream getActivityMailTemplate() throws MailNotifierException {
    	return getMailTemplate(CONFIG_EN_ACTIVITY_TEMPLATE_FILENAME, ACTIVITY_MAIL_CONTENT);
    }
    
    /*
     * Returns the content of the activity mail template as a string.
     */
    public synchronized String getActivityMailTemplateContent() throws MailNotifierException {
    	// Repeated calls return the cached string until a set, reset or reload removes the entry.
    	return getMailTemplateContent(CONFIG_EN_ACTIVITY_TEMPLATE_FILENAME, ACTIVITY_MAIL_CONTENT);
    }
    
    /*
     * Adds a new activity mail template and overwrites the existing one.
     */
    public synchronized boolean setActivityMailTemplate(InputStream templateContent) throws MailNotifierException {
    	return setMailTemplate(templateContent, CONFIG_EN_ACTIVITY_TEMPLATE_FILENAME);
    }	

    /*
     * Returns the task planner mail template.
     */
    public synchronized InputStream getTaskPlannerMailTemplate() throws MailNotifierException {
    	return getMailTemplate(CONFIG_EN_TASK_TEMPLATE_FILENAME, TASK_MAIL_CONTENT);
    }
    
    /*
     * Returns the content of the task planner mail template as a string.
     */
    public synchronized String getTaskPlannerMailTemplateContent() throws MailNotifierException {
    	return getMailTemplateContent(CONFIG_EN_TASK_TEMPLATE_FILENAME, TASK_MAIL_CONTENT);
    }
    
    /*
     * Adds a new task planner mail template overwriting the existing one 
     */
    public synchronized boolean setTaskPlannerMailTemplate(InputStream templateContent) throws MailNotifierException {
    	return setMailTemplate(templateContent, CONFIG_EN_TASK_TEMPLATE_FILENAME);
    }    
    
    /*
     * Returns the mail template used for sending email for validations.
     */
    public synchronized InputStream getValidationMailTemplate() throws MailNotifierException {
    	return getMailTemplate(CONFIG_EN_VALIDATION_TEMPLATE_FILENAME, VALIDATION_MAIL_CONTENT);
    }
    
    /*
     * Returns the content of the mail template used for sending email for validations.
     */
    public synchronized String getValidationMailTemplateContent() throws MailNotifierException {
    	return getMailTemplateContent(CONFIG_EN_VALIDATION_TEMPLATE_FILENAME, VALIDATION_MAIL_CONTENT);
    }

    /*
     * Adds a new mail template for validation overwriting the existing one 
     */
    public synchronized boolean setValidationMailTemplate(InputStream templateContent) throws MailNotifierException {
    	return setMailTemplate(templateContent, CONFIG_EN_VALIDATION_TEMPLATE_FILENAME);
    }
    
    /*
     * Return the subject line for the Single Validation email template
     */
    public synchronized String getSingleValidationMailSubject() throws MailNotifierException {
    	// The default is used only when the store holds no non-empty subject for this property. It
    	// is then written to the store.
    	String singleValidationMailSubject = "/--SingleValidationOperationName--/-LVM Single Validation Notification";
    	return getMailSubject(CONFIG_EN_SINGLE_VALIDATION_SUBJECT_PROPERTY_NAME, singleValidationMailSubject);
    }
    
    /*
     * Return the single page validation email template
     */
    public synchronized InputStream getSingleValidationMailTemplate() throws MailNotifierException {
    	return getMailTemplate(CONFIG_EN_SINGLE_VALIDATION_TEMPLATE_FILENAME, SINGLE_VALIDATION_MAIL_CONTENT);
    }
    
    /*
     * Return the content of the single page validation email template
     */
    public synchronized String getSingleValidationMailTemplateContent() throws MailNotifierException {
    	return getMailTemplateContent(CONFIG_EN_SINGLE_VALIDATION_TEMPLATE_FILENAME, SINGLE_VALIDATION_MAIL_CONTENT);
    }
    
    /*
     * Return the name of the single page validation email template
     */
    public String getSingleValidationMailTemplateName() throws MailNotifierException {
    	// Not synchronized, since it only returns a constant.
    	return CONFIG_EN_SINGLE_VALIDATION_TEMPLATE_FILENAME;
    }

    /*
     * Reset the single page validation email template to default single page validation content
     */
    public synchronized boolean resetSingleValidationMailTemplate() throws MailNotifierException {
    	boolean flag = false;
        try {        
            final InputStream valInputStream = new ByteArrayInputStream(SINGLE_VALIDATION_MAIL_CONTENT.getBytes("UTF-8"));
            setMailTemplate(valInputStream, CONFIG_EN_SINGLE_VALIDATION_TEMPLATE_FILENAME);            
            // This default must stay equal to the one in getSingleValidationMailSubject.
            setMailSubject("/--SingleValidationOperationName--/-LVM Single Validation Notification", CONFIG_EN_SINGLE_VALIDATION_SUBJECT_PROPERTY_NAME);
            flag = true;
            return flag;
        } catch (UnsupportedEncodingException e) {
            throw new MailNotifierException("Error occured while resetting the single validation template content for the email notification.", e);
        }
    }
    
    
    /*
     * Sets the new subject line for the single page validation template
     */
    public synchronized boolean setSingleValidationMailSubject(String emailSubject) throws MailNotifierException {
    	return setMailSubject(emailSubject, CONFIG_EN_SINGLE_VALIDATION_SUBJECT_PROPERTY_NAME);
    }
    
    /*
     * Sets the new email template for the single page validation overwriting the existing template
     */
    public synchronized boolean setSingleValidationMailTemplate(InputStream templateContent) throws MailNotifierException {
    	return setMailTemplate(templateContent, CONFIG_EN_SINGLE_VALIDATION_TEMPLATE_FILENAME);
    }
    
    public synchronized String getTaskPlannerMailSubject() throws MailNotifierException {
    	// The default is used and persisted only when no stored task subject exists.
    	String taskMailSubject = "Task /--TaskName--/ - /--TaskStatus--/";
    	return getMailSubject(CONFIG_EN_TASK_SUBJECT_PROPERTY_NAME, taskMailSubject);
    }
    
    public synchronized String getValidationMailSubject() throws MailNotifierException {
    	// The default is used and persisted only when no stored validation subject exists.
    	String validationMailSubject = "LVM Validation(s) Notification";    	        
    	return getMailSubject(CONFIG_EN_VALIDATION_SUBJECT_PROPERTY_NAME, validationMailSubject);
    }
    
    public synchronized String getActivityMailSubject() throws MailNotifierException {
    	// The default is used and persisted only when no stored activity subject exists.
    	String activityMailSubject = "Activity /--ActivityId--/ - /--ActivityStatus--/";
    	return getMailSubject(CONFIG_EN_ACTIVITY_SUBJECT_PROPERTY_NAME, activityMailSubject);
    }
    
    public synchronized boolean setTaskPlannerMailSubject(String emailSubject) throws MailNotifierException {
    	return setMailSubject(emailSubject, CONFIG_EN_TASK_SUBJECT_PROPERTY_NAME);
    }
    
    public synchronized boolean setValidationMailSubject(String emailSubject) throws MailNotifierException {
    	return setMailSubject(emailSubject, CONFIG_EN_VALIDATION_SUBJECT_PROPERTY_NAME);
    }
    
    public synchronized boolean setActivityMailSubject(String emailSubject) throws MailNotifierException {
    	return setMailSubject(emailSubject, CONFIG_EN_ACTIVITY_SUBJECT_PROPERTY_NAME);
    }
    
    public synchronized boolean resetActivityMailTemplate() throws MailNotifierException {
    	boolean flag = false;
        try {
            // The template is written before the subject, and each write propagates its own
            // update. If the subject write fails, the template has already been reset.
            final InputStream activityInputStream = new ByteArrayInputStream(ACTIVITY_MAIL_CONTENT.getBytes("UTF-8"));
            setMailTemplate(activityInputStream, CONFIG_EN_ACTIVITY_TEMPLATE_FILENAME);
            // This default must stay equal to the one in getActivityMailSubject, or a reset and a
            // first read would store different subjects.
            setMailSubject("Activity /--ActivityId--/ - /--ActivityStatus--/", CONFIG_EN_ACTIVITY_SUBJECT_PROPERTY_NAME);
            flag = true;
            return flag;
        } catch (UnsupportedEncodingException e) {
            throw new MailNotifierException("Error occured while resetting the activity template content for the email notification.", e);
        }        
    }
        
    public synchronized boolean resetTaskPlannerMailTemplate() throws MailNotifierException {
    	boolean flag = false;
        try {            
            final InputStream taskInputStream = new ByteArrayInputStream(TASK_MAIL_CONTENT.getBytes("UTF-8"));
            setMailTemplate(taskInputStream, CONFIG_EN_TASK_TEMPLATE_FILENAME);
            // This default must stay equal to the one in getTaskPlannerMailSubject.
            setMailSubject("Task /--TaskName--/ - /--TaskStatus--/", CONFIG_EN_TASK_SUBJECT_PROPERTY_NAME);
            flag = true;
            return flag;
        } catch (UnsupportedEncodingException e) {
            throw new MailNotifierException("Error occured while resetting the task planner template content for the email notification.", e);
        }
    }
        
    public synchronized boolean resetValidationMailTemplate() throws MailNotifierException {
    	boolean flag = false;
        try {        
            final InputStream valInputStream = new ByteArrayInputStream(VALIDATION_MAIL_CONTENT.getBytes("UTF-8"));
            setMailTemplate(valInputStream, CONFIG_EN_VALIDATION_TEMPLATE_FILENAME);
            flag = true;
            // This default must stay equal to the one in getValidationMailSubject. flag is set
            // before this call, but it is only returned if the subject write also succeeds.
            setMailSubject("LVM Validation(s) Notification", CONFIG_EN_VALIDATION_SUBJECT_PROPERTY_NAME);            
            return flag;
        } catch (UnsupportedEncodingException e) {
            throw new MailNotifierException("Error occured while resetting the validation template content for the email notification.", e);
        }
    }
        
    /*
     * set default email template for the activity, task planner and validation email notifications.
     */
    public synchronized boolean resetAllMailTemplates() throws MailNotifierException {
    	// The three resets run in this order. An exception in one stops the later ones and leaves
    	// the earlier ones applied.
    	boolean flag = false;
    	resetActivityMailTemplate();
    	resetTaskPlannerMailTemplate();
    	resetValidationMailTemplate();
    	flag = true;
    	return flag;
    }
    
    /*
     * return the name of the inputstream object for the task mail template
     */
    public String getTaskPlannerMailTemplateName() throws MailNotifierException {
		return CONFIG_EN_TASK_TEMPLATE_FILENAME;		
	}
	
    /*
     * return the name of the inputstream object for the activity mail template
     */
	public String getActivityMailTemplateName() throws MailNotifierException {
		return CONFIG_EN_ACTIVITY_TEMPLATE_FILENAME;		
	}	
	
	/*
     * return the name of the inputstream object for the validation mail template
     */
	public String getValidationMailTemplateName() throws MailNotifierException {
		return CONFIG_EN_VALIDATION_TEMPLATE_FILENAME;		
	}
	
	//utility methods
	
    private static String getNotNull(String s){
		// Maps null to an empty string so that Properties.put never receives a null value.
		return s != null ? s : "";
	}	
    
    /**
     * If the store has no file, the default content is written first and then read back from the
     * store. The returned stream therefore always comes from the configuration store, and the
     * first read persists the default.
     */
    public static InputStream getMailTemplate(String fileName, String mailContent) throws MailNotifierException {
    	try {    		
	    	final InputStream is = ConfigurationUtil.getFile(CONFIG_EN_TEMPLATE_PATH, fileName);
	    	if (is != null) {
	    		return is;
	    	}
	    	// UTF-8 is a charset every Java platform must support, so getBytes here does not fail
	    	// for encoding reasons.
	    	final InputStream textInputStream = new ByteArrayInputStream(mailContent.getBytes("UTF-8"));
	    	ConfigurationUtil.setFile(CONFIG_EN_TEMPLATE_PATH, fileName, textInputStream);
	    	return ConfigurationUtil.getFile(CONFIG_EN_TEMPLATE_PATH, fileName);
    	} catch (final Exception e) {
    		throw new MailNotifierException("Error occured while getting the template content for the email.", e);
    	}
	}
    
    /**
     * The cache key is the template file name. Subject property names share the same map, so file
     * names and property names must not collide.
     */
    public static String getMailTemplateContent(String fileName, String mailContent, Map<String, String> bufferMap) throws MailNotifierException {
    	final String buf = bufferMap.get(fileName);
    	if (buf != null) {
    		return buf;
    	}
    	// This call may write the default template to the store when none exists yet.
    	final InputStream is = getMailTemplate(fileName, mailContent);
    	try {
	    	String buffer = MailNotifierUtil.convertStreamToString(is);
	    	//populating cache if needed
	    	if (buffer != null) {
	    		bufferMap.put(fileName, buffer);
	    	}
	    	return buffer;
    	} catch (final Exception e) {
    		throw new MailNotifierException("Error occured while reading the template content for the email.", e);
    	}
    }
    
    private synchronized String getMailTemplateContent(String fileName, String mailContent) throws MailNotifierException {
    		// The instance lock serializes all cache reads and writes made through this manager.
    		// The static overloads take a map so that callers can supply their own cache.
    		return getMailTemplateContent(fileName, mailContent, MailTemplateManager.bufferCache);
    }
    
    /**
     * The cache entry is removed only after the store write succeeds. If the write throws, the old
     * cached content stays in place.
     */
    public static boolean setMailTemplate(InputStream templateContent, String fileName, Map<String, String> bufferMap) throws MailNotifierException {
    	boolean setState = false;
    	try {
    		ConfigurationUtil.setFile(CONFIG_EN_TEMPLATE_PATH, fileName, templateContent);
    		setState = true;
    	} catch (final EngineBaseException e) {
    		throw new MailNotifierException("Error occured while setting the template content for the email.", e);
    	}
    	
    	//invalidating buffer cache
    	bufferMap.remove(fileName);
		return setState;
    }
    
    
    /**
     * propagateUpdate runs only after the store write and the local cache removal. If it fails,
     * the new template is already persisted, but the caller still gets an exception.
     */
    private synchronized boolean setMailTemplate(InputStream templateContent, String fileName) throws MailNotifierException {
    	boolean setState = MailTemplateManager.setMailTemplate(templateContent, fileName, MailTemplateManager.bufferCache);
		try {
			propagateUpdate(false, true);			
		} catch (final EngineException e) {
			throw new MailNotifierException("Error occured while sending update for changed template content for the email ", e);
		}		
		return setState;
    }
        
    public static boolean setMailSubject(String taskEmailSubject, String propertyName, Map<String, String> bufferMap) throws MailNotifierException{
    	boolean flag = false;
    	try {
    		final Properties props = new Properties();
    		// Properties is a Hashtable and rejects null values, so a null subject is stored as an
    		// empty string. getMailSubject then treats that empty value as missing and restores
    		// the default on the next read.
    		props.put(propertyName, getNotNull(taskEmailSubject));
	    	// Only the single subject property is passed in each call.
	    	ConfigurationUtil.setProperties(CONFIG_EN_TEMPLATE_PATH, CONFIG_EN_SUBJECT_SHEET, null, props);
	    	flag = true;	    	
    	} catch (EngineBaseException e) {
    		throw new MailNotifierException("Error occured while setting the email subject for email notification.", e);
    	}
    	
    	//invalidating buffer cache
    	bufferMap.remove(propertyName);
    	return flag;
    }
    
    /**
     * The static write and the update propagation run under the instance lock, so no other
     * synchronized getter sees the cache between the two steps.
     */
    private synchronized boolean setMailSubject(String taskEmailSubject, String propertyName) throws MailNotifierException{    	
		final boolean flag = MailTemplateManager.setMailSubject(taskEmailSubject, propertyName, MailTemplateManager.bufferCache);
		try {
			propagateUpdate(false, true);			
		} catch (EngineException e) {
			throw new MailNotifierException("Error occured while sending update for changed mail subject for the email ", e);
		}		
		return flag;
    }
    
    
    /**
     * The cache is read first, so a cached subject is returned without touching the store. A
     * missing or empty stored subject is replaced by the default, written back and returned
     * uncached, so the next call reads the store again.
     */
    public static String getMailSubject(String propertyName, String propertyValue, Map<String, String> bufferMap) throws MailNotifierException {
    	String activityEmailSubject = null;
    	final String buf = bufferMap.get(propertyName);
    	if (buf != null) {
    		return buf;
    	}
    	try {
    		final Properties props =  ConfigurationUtil.getProperties(CONFIG_EN_TEMPLATE_PATH, CONFIG_EN_SUBJECT_SHEET);
    		// A null or empty subject sheet is treated the same as a missing property, and the
    		// default is written.
    		if (props != null && props.size() > 0) {
    			activityEmailSubject = props.getProperty(propertyName);
    		}
	    	if (MiscUtil.nullOrEmpty(activityEmailSubject)) {
	    		final Properties newprops = new Properties();
	        	newprops.put(propertyName, propertyValue);	 
	        	// The default is persisted so later reads find a stored subject.
	        	ConfigurationUtil.setProperties(CONFIG_EN_TEMPLATE_PATH, CONFIG_EN_SUBJECT_SHEET, null, newprops);
	        	return propertyValue;
	    	}	    
    	} catch(EngineBaseException e) {
    		throw new MailNotifierException("Error occured while getting the email subject for email notification.", e);
    	}
    	
    	//populating cache if needed
    	if (activityEmailSubject != null) {
    		bufferMap.put(propertyName, activityEmailSubject);
    	}
    	return activityEmailSubject;
    }
    
    private synchronized String getMailSubject(String propertyName, String propertyValue) throws MailNotifierException {
    	return getMailSubject(propertyName, propertyValue, MailTemplateManager.bufferCache);
    }		

	/**
	 * The single entry named by the message's BUFFER_ID is dropped. That ID may be a template
	 * file name or a subject property name. A null message or a message without the ID clears the
	 * whole cache.
	 */
	@Override
	protected void reloadRegistry(IMapMessage mapMessage)
			throws EngineException {
    	final String bufferId = mapMessage != null ? mapMessage.getString(MailTemplateManager.BUFFER_ID) : null;
    	if (bufferId != null) {
    		bufferCache.remove(bufferId);
    	} else {
    		bufferCache.clear();
    	}
	}

}
