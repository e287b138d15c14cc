package com.sap.nw.lm.aci.engine.api.base.mail;

import com.sap.nw.lm.aci.engine.base.exception.MailNotifierException;

import java.io.InputStream;

public interface IMailTemplateManager {

	/* Activity Planner */

	static final String PROPERTY_ACTIVITY_NUMBER = "/--ActivityId--/";
	/**
	 * Placeholders in the activity template are wrapped in "/--" and "--/". The closing marker
	 * keeps a short name from matching inside a longer one. A template must contain this text
	 * exactly as written, "ActivityDescripton" included, for a match.
	 */
	static final String PROPERTY_ACTIVITY_OPERATIONDESCRIPTION = "/--ActivityDescripton--/";
	/**
	 * The status token also appears in the default activity subject below, so one status value
	 * serves both subject and body.
	 */
	static final String PROPERTY_ACTIVITY_STATUS = "/--ActivityStatus--/";
	/**
	 * Like the other tokens, this is plain text. A template that omits it simply shows no note.
	 */
	static final String PROPERTY_ACTIVITY_NOTE = "/--ActivityNote--/";
	/** The user who launched the Activity */
	static final String PROPERTY_USERNAME = "/--Username--/";
	/** Involved Systems as "sid" or "sid-subComponent" */
	static final String PROPERTY_ACTIVITY_INVOLVEDSYSTEMS = "/--InvolvedSystems--/";
	/**
	 * Constant concatenation gives "Activity /--ActivityId--/ - /--ActivityStatus--/". With ID 42
	 * and status FINISHED, the subject reads "Activity 42 - FINISHED" once both tokens are
	 * replaced. Being a compile-time constant, it is inlined into callers, so a change needs them
	 * rebuilt.
	 */
	static final String PROPERTY_ACTIVITY_EMAIL_SUBJECT = "Activity " + PROPERTY_ACTIVITY_NUMBER + " - " + PROPERTY_ACTIVITY_STATUS;

	/* Task Planner */

	static final String PROPERTY_TASK_NAME = "/--TaskName--/";
	/**
	 * Task template tokens follow the same "/--Name--/" form as the activity ones. Each must
	 * appear in the template exactly as written.
	 */
	static final String PROPERTY_TASK_TYPE = "/--TaskType--/";
	/**
	 * The task status token is also part of the default task subject below.
	 */
	static final String PROPERTY_TASK_STATUS = "/--TaskStatus--/";
	/**
	 * The recurrence token is free text in the template; this interface gives no format for the
	 * replacing value.
	 */
	static final String PROPERTY_TASK_RECURRENCE = "/--TaskRecurrence--/";
	/** The user who launched the Task */
	static final String PROPERTY_TASK_USER = "/--TaskUser--/";
	/** The time the Task was executed */
	static final String PROPERTY_TASK_EXECUTIONTIME = "/--TaskExecutionTime--/";
	/** Involved Systems as "sid" or "sid-subComponent" */
	static final String PROPERTY_TASK_INVOLVEDSYSTEMS = "/--InvolvedSystems--/";
	/**
	 * Evaluates to "Task /--TaskName--/ - /--TaskStatus--/", e.g. "Task Backup - ERROR" after
	 * replacement. PROPERTY_TASK_INVOLVEDSYSTEMS has the same text as
	 * PROPERTY_ACTIVITY_INVOLVEDSYSTEMS. Both therefore name one token, and a template cannot tell
	 * them apart.
	 */
	static final String PROPERTY_TASK_EMAIL_SUBJECT = "Task " + PROPERTY_TASK_NAME + " - " + PROPERTY_TASK_STATUS;

	/* Validation */

	static final String PROPERTY_VALIDATION_EMAIL_SUBJECT = "LVM Validation(s) Notification";
	/**
	 * Validation body tokens. The validation subject above holds no token, so it reads the same in
	 * every validation mail.
	 */
	static final String PROPERTY_VALIDATION_MESSAGE = "/--ValidationMessage--/";
	/**
	 * Together with the entity ID token, this names what the validation message refers to.
	 */
	static final String PROPERTY_VALIDATION_ENTITY_TYPE = "/--ValidationEntityType--/";
	/**
	 * The closing "--/" keeps this token distinct from "/--ValidationEntityType--/", which shares
	 * its leading text.
	 */
	static final String PROPERTY_VALIDATION_ENTITY_ID = "/--ValidationEntityId--/";

	/* Single Validation */

	static final String PROPERTY_SINGLE_VALIDATION_OPERATION_NAME = "/--SingleValidationOperationName--/";
	/**
	 * Evaluates to "/--SingleValidationOperationName--/-LVM Single Validation Notification". The
	 * operation name leads and the fixed text follows a hyphen, e.g. "Start-LVM Single Validation
	 * Notification".
	 */
	static final String PROPERTY_SINGLE_VALIDATION_EMAIL_SUBJECT = PROPERTY_SINGLE_VALIDATION_OPERATION_NAME + "-LVM Single Validation Notification";
	/**
	 * This token is told apart from "/--ValidationMessage--/" and the entity tokens only by its
	 * closing "--/". Matching on "/--Validation" alone would hit all of them.
	 */
	static final String PROPERTY_VALIDATION = "/--Validation--/";

	/**
	 * The method provides the newly created default mail template of the activity planner from the LM database.
	 *
	 * @return inputStream of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public InputStream getActivityMailTemplate() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the activity planner from the LM database.
	 *
	 * @return String of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public String getActivityMailTemplateContent() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail subject of the activity planner from the LM database.
	 *
	 * @return String of the newly created default mail subject.
	 * @exception MailNotifierException
	 *                if the default mail subject could not be read or does not exist.
	 */
	public String getActivityMailSubject() throws MailNotifierException;

	/**
	 * The method provides the name of the newly created default mail template of the activity planner from the LM template directory.
	 *
	 * @return String of the newly created default mail template name.
	 * @exception MailNotifierException
	 *                if the default mail template name could not be read.
	 */
	public String getActivityMailTemplateName() throws MailNotifierException;

	/**
	 * The method sets the default email template of the activity planner in the LM database to the given input.
	 *
	 * @param template
	 *            The new template for the activity planner.
	 * @return true, if the template was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail template could not be set.
	 */
	public boolean setActivityMailTemplate(InputStream template) throws MailNotifierException;

	/**
	 * The method sets the default email subject of the activity planner in the LM database to the given input.
	 *
	 * @param subject
	 *            The new subject for the activity planner.
	 * @return true, if the subject was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail subject could not be set.
	 */
	public boolean setActivityMailSubject(String subject) throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the task planner from the LM database.
	 *
	 * @return inputStream of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public InputStream getTaskPlannerMailTemplate() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the task planner from the LM database.
	 *
	 * @return String of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public String getTaskPlannerMailTemplateContent() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail subject of the task planner from the LM database.
	 *
	 * @return String of the newly created default mail subject.
	 * @exception MailNotifierException
	 *                if the default mail subject could not be read or does not exist.
	 */
	public String getTaskPlannerMailSubject() throws MailNotifierException;

	/**
	 * The method provides the name of the newly created default mail template of the task planner from the LM template directory.
	 *
	 * @return String of the newly created default mail template name.
	 * @exception MailNotifierException
	 *                if the default mail template name could not be read.
	 */
	public String getTaskPlannerMailTemplateName() throws MailNotifierException;

	/**
	 * The method sets the default email template of the task planner in the LM database to the given input.
	 *
	 * @param template
	 *            The new template for the task planner.
	 * @return true, if the template was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail template could not be set.
	 */
	public boolean setTaskPlannerMailTemplate(InputStream template) throws MailNotifierException;

	/**
	 * The method sets the default email subject of the task planner in the LM database to the given input.
	 *
	 * @param subject
	 *            The new subject for the task planner.
	 * @return true, if the subject was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail subject could not be set.
	 */
	public boolean setTaskPlannerMailSubject(String subject) throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the validation from the LM database.
	 *
	 * @return inputStream of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public InputStream getValidationMailTemplate() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the validation from the LM database.
	 *
	 * @return String of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public String getValidationMailTemplateContent() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail subject of the validation from the LM database.
	 *
	 * @return String of the newly created default mail subject.
	 * @exception MailNotifierException
	 *                if the default mail subject could not be read or does not exist.
	 */
	public String getValidationMailSubject() throws MailNotifierException;

	/**
	 * The method provides the name of the newly created default mail template of the validation from the LM template directory.
	 *
	 * @return String of the newly created default mail template name.
	 * @exception MailNotifierException
	 *                if the default mail template name could not be read.
	 */
	public String getValidationMailTemplateName() throws MailNotifierException;

	/**
	 * The method sets the default email template of the activity validation in the LM database to the given input.
	 *
	 * @param template
	 *            The new template for the activity validation.
	 * @return true, if the template was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail template could not be set.
	 */
	public boolean setValidationMailTemplate(InputStream template) throws MailNotifierException;

	/**
	 * The method sets the default email subject of the activity validation in the LM database to the given input.
	 *
	 * @param subject
	 *            The new subject for the activity validation.
	 * @return true, if the subject was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail subject could not be set.
	 */
	public boolean setValidationMailSubject(String subject) throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the single validation from the LM database.
	 *
	 * @return inputStream of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public InputStream getSingleValidationMailTemplate() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail template of the single validation from the LM database.
	 *
	 * @return String of the newly created default mail template.
	 * @exception MailNotifierException
	 *                if the default mail template could not be read or does not exist.
	 */
	public String getSingleValidationMailTemplateContent() throws MailNotifierException;

	/**
	 * The method provides the newly created default mail subject of the single validation from the LM database.
	 *
	 * @return String of the newly created default mail subject.
	 * @exception MailNotifierException
	 *                if the default mail subject could not be read or does not exist.
	 */
	public String getSingleValidationMailSubject() throws MailNotifierException;

	/**
	 * The method provides the name of the newly created default mail template of the single validation from the LM template directory.
	 *
	 * @return String of the newly created default mail template name.
	 * @exception MailNotifierException
	 *                if the default mail template name could not be read.
	 */
	public String getSingleValidationMailTemplateName() throws MailNotifierException;

	/**
	 * The method sets the default email template of the single validation in the LM database to the given input.
	 *
	 * @param template
	 *            The new template for the single validation.
	 * @return true, if the template was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail template could not be set.
	 */
	public boolean setSingleValidationMailTemplate(InputStream template) throws MailNotifierException;

	/**
	 * The method sets the default email subject of the single validation in the LM database to the given input.
	 *
	 * @param subject
	 *            The new subject for the single validation.
	 * @return true, if the subject was set successfully, otherwise false.
	 * @exception MailNotifierException
	 *                if default mail subject could not be set.
	 */
	public boolean setSingleValidationMailSubject(String subject) throws MailNotifierException;

	/**
	 * The method resets all mail templates to the predefined default templates. Templates are also removed from the LM database, so only the
	 * default templates are displayed. The system is set back to an status like shipped.
	 *
	 * @return true, if the reset was successfully performed, otherwise false.
	 * @exception MailNotifierException
	 *                if reset could not be performed.
	 */
	public boolean resetAllMailTemplates() throws MailNotifierException;

	/**
	 * The method resets the activity mail template to the predefined default template.
	 *
	 * @return true, if the reset was successfully performed, otherwise false.
	 * @exception MailNotifierException
	 *                if reset could not be performed.
	 */
	public boolean resetActivityMailTemplate() throws MailNotifierException;

	/**
	 * The method resets the task planner mail template to the predefined default template.
	 *
	 * @return true, if the reset was successfully performed, otherwise false.
	 * @exception MailNotifierException
	 *                if reset could not be performed.
	 */
	public boolean resetTaskPlannerMailTemplate() throws MailNotifierException;

	/**
	 * The method resets the validation mail template to the predefined default template.
	 *
	 * @return true, if the reset was successfully performed, otherwise false.
	 * @exception MailNotifierException
	 *                if reset could not be performed.
	 */
	public boolean resetValidationMailTemplate() throws MailNotifierException;

	/**
	 * The method resets the single validation mail template to the predefined default template.
	 *
	 * @return true, if the reset was successfully performed, otherwise false.
	 * @exception MailNotifierException
	 *                if reset could not be performed.
	 */
	public boolean resetSingleValidationMailTemplate() throws MailNotifierException;

}
