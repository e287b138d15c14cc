/*
 * Maps the public fields of classes annotated with ConfigDataSheet to and from property sheets
 * that are read and written through ConfigurationUtil. Loading creates an instance of the class
 * and fetches the sheet named by the annotation, or by the class's simple name, under its path. It
 * converts each ConfigDataValue field from its string property, reverts values that fail
 * isValidValue, and fills ConfigDataList array fields from a separate sheet whose keys carry an
 * index prefix. Saving runs the reverse: fillFieldValues validates the values, splits them into
 * plain and secure properties and writes the list sheets on the way, then saveConfigData writes
 * the main sheet and records a change-log entry. All members are static, and the logger is the
 * only state.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.base.api.util.ReflectionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataList;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataSheet;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Allows to read/write structured data objects from/into the configuration service.
 */
public class ConfigDataManager
{
    /**
     * Shared logger for per-field failures, which are logged as warnings rather than aborting a
     * load or a list read.
     */
    private static final IJ2eeLog J2EELOG = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT,
                                                                       Location.getLocation(ConfigDataManager.class));

    /**
     * Loads the data object of the specified name from the Configuration Service. A basic empty instance of the object is created by calling
     * <code>Class.forName(className).newInstance()</code> and the config data loaded into it.
     * 
     * @param className the class for the data object
     * @return the config data object
     * @throws EngineBaseException
     */
    public static Object loadConfigData(String className) throws EngineBaseException
    {
        // A class name that cannot be found is wrapped, so callers only ever handle
        // EngineBaseException from this overload.
        Class<?> cl;
        try
        {
            cl = Class.forName(className);
        }
        catch (Exception e)
        {
            throw new EngineBaseException("An error occurred getting the config data for class: " + className, e);
        }

        // Delegates to the typed overload, which does the annotation check and the instantiation;
        // the generic type is lost here, so the caller must cast.
        return loadConfigData(cl);
    }

    /**
     * Loads the data object of the specified name from the Configuration Service. A basic empty instance is created of the given class and then
     * loaded with the config data.
     * 
     * @param cl the data object class
     * @return the config data object
     * @throws EngineBaseException
     */
    public static <T> T loadConfigData(Class<T> cl) throws EngineBaseException
    {
        ConfigDataSheet cds;
        T cfgObj;
        Properties props;

        try
        {
            // The annotation is required because its path and sheet name locate the data; the
            // IllegalArgumentException is caught just below and wrapped.
            if (!cl.isAnnotationPresent(ConfigDataSheet.class))
            {
                throw new IllegalArgumentException("Not a valid config object class: " + cl.getName());
            }

            cds = cl.getAnnotation(ConfigDataSheet.class);
            // Needs an accessible no-argument constructor; whatever it or the field initialisers
            // set acts as the default for any property missing from the sheet.
            cfgObj = cl.newInstance();
            props = ConfigurationUtil.getProperties(cds.path(), getSheetName(cl, cds));
        }
        catch (Exception e)
        {
            throw new EngineBaseException("An error occurred getting the config data for class: " + cl.getName(), e);
        }

        // When the store returns no properties, the fresh instance comes back untouched: its
        // defaults stay and the initial flag is not cleared.
        if (props != null)
        {
            setFieldValues(props, cfgObj, cds);
        }

        return cfgObj;
    }

    /**
     * Copies the sheet's values into the public fields returned by getFields, including inherited
     * public ones. Plain values come from props by property name; list fields are read from their
     * own sheet under cds.path() and are skipped when cds is null. A failure on one field is
     * logged and the loop continues, except for EngineBaseException, which aborts. Last, the
     * boolean field named by initialField, if any, is set to false.
     */
    protected static void setFieldValues(Properties props, Object cfgObj, ConfigDataSheet cds) throws EngineBaseException
    {
        String subloc = "setFieldValues(Properties props, Object cfgObj)";
        Class<?> cl = cfgObj.getClass();
        Field[] flds = cl.getFields();

        for (Field f : flds)
        {
            try
            {
                if (f.isAnnotationPresent(ConfigDataValue.class))
                {
                    // A missing property leaves the field's constructor default in place.
                    String val = props.getProperty(getPropertyName(f));
                    if (val != null)
                    {
                        // The earlier value is kept so it can be restored: for example, "500" for
                        // a field limited to 1..100 is parsed, found invalid, rolled back to the
                        // earlier value and logged.
                        Object defaultVal = f.get(cfgObj);
                        ReflectionHelper.setFieldValue(cfgObj, f, val);
                        if (!isValidValue(f, f.get(cfgObj)))
                        {
                            f.set(cfgObj, defaultVal);
                            String msg =
                                "Invalid value '" + val + "' for '" + cl.getName() + "." + getPropertyName(f) + "': using default '"
                                           + f.get(cfgObj) + "'.";
                            J2EELOG.logWarning(subloc, msg, null);
                        }
                    }
                }
                else if (f.isAnnotationPresent(ConfigDataList.class) && cds != null)
                {
                    Object val = getListValues(cds.path(), f);
                    if (val != null)
                    {
                        f.set(cfgObj, val);
                    }
                }
            }
            catch (EngineBaseException ebe)
            {
                // Rethrown explicitly because the generic catch below would otherwise reduce it to
                // a warning; getListValues throws it when a list element cannot be created.
                throw ebe;
            }
            catch (Exception e)
            {
                J2EELOG.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "getConfigData", "failed to set value " + f.getName() + " in " + cl.getName(), null, e);
            }
        }
        // An empty initialField means the class has no such flag; a name that does not match a
        // public boolean field raises EngineBaseException.
        if (cds != null && cds.initialField().length() > 0)
        {
            try
            {
                Field f = cl.getField(cds.initialField());
                f.setBoolean(cfgObj, false);
            }
            catch (Exception e)
            {
                throw new EngineBaseException("Failed to set initial flag for config class: " + cl.getName(), e);
            }
        }
    }

    /**
     * For int fields, accepts any value within the annotation's min..max inclusive, or one listed
     * in allowedSpecialValues; for example, with min 1, max 10 and special {-1}, 5 and -1 pass
     * while 0 fails. The int branch needs ConfigDataValue on the field and a non-null Integer
     * value. For enum fields, a String passes only if it exactly names a constant, and any other
     * value only if it is an instance of the enum. Every other field type is accepted.
     */
    public static boolean isValidValue(Field field, Object value)
    {
        Class<?> type = field.getType();
        if (type.equals(int.class))
        {
            ConfigDataValue cdv = field.getAnnotation(ConfigDataValue.class);
            int val = (Integer)value;
            int[] allowedSpecialValues = cdv.allowedSpecialValues();
            if ((cdv.min() <= val) && (val <= cdv.max()))
            {
                return true;
            }
            for (int i = 0; i < allowedSpecialValues.length; i++)
            {
                if (val == allowedSpecialValues[i])
                {
                    return true;
                }
            }
            return false;
        }
        else if (type.isEnum())
        {
            if (value instanceof String)
            {
                try
                {
                    // Enum.valueOf throws for an unknown name, which becomes false; it never
                    // returns null, so any name it resolves yields true.
                    return Enum.valueOf((Class<Enum>)type, (String)value) != null;
                }
                catch (Exception e)
                {
                    return false;
                }
            }
            return type.isInstance(value);
        }
        return true;
    }

    /**
     * Prepares an object for saving: clears the initial flag, stamps timestampField with the
     * current time in milliseconds, validates every ConfigDataValue field and sorts the persisted
     * values into props, or into secProps for secure fields. List fields are written to their own
     * sheets right here, before the caller stores the main sheet. Any failure, including a
     * validation error, ends the whole call as one wrapped EngineBaseException.
     */
    protected static void fillFieldValues(Object cfgObj, Properties props, Properties secProps) throws EngineBaseException
    {
        Class<?> cl = cfgObj.getClass();

        try
        {
            if (!cl.isAnnotationPresent(ConfigDataSheet.class))
            {
                throw new IllegalArgumentException("Not a valid config object class: " + cl.getName());
            }

            ConfigDataSheet cds = cl.getAnnotation(ConfigDataSheet.class);
            if (cds.initialField().length() > 0)
            {
                Field f = cl.getField(cds.initialField());
                f.setBoolean(cfgObj, false);
            }
            if (cds.timestampField().length() > 0)
            {
                Field f = cl.getField(cds.timestampField());
                f.setLong(cfgObj, System.currentTimeMillis());
            }

            for (Field f : cl.getFields())
            {
                if (f.isAnnotationPresent(ConfigDataValue.class))
                {
                    // Unlike loading, an invalid value is not reverted: it rejects the save, so
                    // the main sheet is not written.
                    if (!isValidValue(f, f.get(cfgObj)))
                    {
                        String msg = "Invalid value '" + f.get(cfgObj) + "' for '" + cl.getName() + "." + getPropertyName(f) + "'.";
                        throw new EngineBaseException(msg);
                    }

                    ConfigDataValue cdv = f.getAnnotation(ConfigDataValue.class);
                    // Fields marked notPersisted are still validated above but are never put into
                    // either property set.
                    if (!cdv.notPersisted())
                    {
                        String val = ReflectionHelper.getFieldValue(cfgObj, f);
                        // A null string from ReflectionHelper adds no key for that field.
                        if (val != null)
                        {
                            if (cdv.secure())
                            {
                                secProps.setProperty(getPropertyName(f), val);
                            }
                            else
                            {
                                props.setProperty(getPropertyName(f), val);
                            }
                        }
                    }
                }
                else if (f.isAnnotationPresent(ConfigDataList.class))
                {
                    storeListValues(cds.path(), cfgObj, f);
                }
            }
        }
        catch (Exception e)
        {
            throw new EngineBaseException("An error occurred while getting data from the config data for class: " + cl.getName(), e);
        }
    }

    /**
     * Saves the config data object.
     * 
     * @param cfgObj the data object to be saved
     * @throws EngineBaseException
     */
    public static void saveConfigData(Object cfgObj, String changeId) throws EngineBaseException
    {
        Class<?> cl = cfgObj.getClass();
        Properties props = new Properties();
        Properties secProps = new Properties();
        // cds is null for an unannotated class, but fillFieldValues rejects such a class before
        // cds is used.
        ConfigDataSheet cds = cl.getAnnotation(ConfigDataSheet.class);

        // check values: does anything have to be set in addition?
        fillFieldValues(cfgObj, props, secProps);

        try
        {
            // Plain and secure properties are written to the same sheet in a single call.
            ConfigurationUtil.setProperties(cds.path(), getSheetName(cl, cds), secProps, props, true);
        }
        catch (Exception e)
        {
            throw new EngineBaseException("An error occurred storing the config data for class: " + cl.getName(), e);
        }
        finally
        {
            // The change log sits in finally, so an entry is attempted even when storing failed;
            // it is not reached when fillFieldValues throws, because that call is outside the try.
            // An AceLogException is only traced, so it does not replace the outcome of the store.
            try
            {
                AceLogManager
                                      .getInstance()
                                      .getLoggerInstance()
                                      .insertSingleChangeLog(IComponentIdentification.ComponentType.CONFIG,
                                                             "Settings",
                                                             ISituation.SituationName.MODIFY,
                                                             IAceLogger.ClogAffectedObjectType.SETUP,
                                                             cl.getName(),
                                                             changeId);
            }
            catch (AceLogException ale)
            {
                J2EELOG.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "saveConfigData",
                                       "Error occured while writing changelog for save of class: " + cl.getName(), null, ale);
            }
        }

    }

    /**
     * Falls back to the simple class name when sheetName is empty; for example, a class
     * x.y.MailCfg with no sheetName uses the sheet "MailCfg".
     */
    private static final String getSheetName(Class<?> c, ConfigDataSheet cds)
    {
        String name = cds.sheetName();
        if (name.length() <= 0)
        {
            name = c.getSimpleName();
        }
        return name;
    }

    /**
     * The field must carry ConfigDataValue; an empty propertyName falls back to the Java field
     * name.
     */
    protected static final String getPropertyName(Field f)
    {
        String propName = f.getAnnotation(ConfigDataValue.class).propertyName();
        if (propName.length() <= 0)
        {
            propName = f.getName();
        }
        return propName;
    }

    /**
     * Key for the list element at index count: the field host of element 2 becomes "2_host", and
     * with propertyName "h" it becomes "2_h".
     */
    protected static final String getPropertyName(Field f, int count)
    {
        return Integer.toString(count) + '_' + getPropertyName(f);
    }

    /**
     * Names the sheet that holds a list field's elements and falls back to the field name when
     * ConfigDataList gives none; the field must carry that annotation.
     */
    public static final String getSheetName(Field f)
    {
        ConfigDataList cdl = f.getAnnotation(ConfigDataList.class);
        String name = cdl.sheetName();
        if (name.length() <= 0)
        {
            name = f.getName();
        }
        return name;
    }

    /**
     * The values of list within a config data sheet is returned. <li>The ConfigDataList listField needs to be a array field. <li>The values of
     * the array content needs to be specified as a simple property list (not as a StructuredProperty).
     * 
     * @param path the start path without the sheet (the list has its own sheet)
     * @param listField the array field holding the list
     * @return the list as an array object (which needs to be casted to the correct array object)
     * @throws EngineBaseException
     */
    public static Object getListValues(String path, Field listField) throws EngineBaseException
    {
        Object lVal;

        if (!listField.getType().isArray())
        {
            throw new IllegalArgumentException("List field with name '" + listField.getName() + "' is not an array");
        }

        Properties props = ConfigurationUtil.getProperties(path, getSheetName(listField));
        lVal = null;

        // A missing sheet returns null, which setFieldValues treats as a reason to keep the
        // field's current array.
        if (props != null)
        {
            Class<?> cl = listField.getType().getComponentType();
            Object o;
            ArrayList<Object> al = new ArrayList<Object>();
            Field[] flds = null;
            boolean allFieldsNull;

            // Reads elements by index upward from 0, filling each new component instance from keys
            // such as "0_name" and "1_name". The first index with no matching key ends the list,
            // so keys for 0, 1 and 3 give two elements. A component type with no annotated fields
            // ends at index 0 with an empty array.
            for (int i = 0;; i++)
            {
                allFieldsNull = true;

                try
                {
                    // Each element needs a public no-argument constructor; otherwise the whole
                    // read fails with EngineBaseException, which setFieldValues passes on.
                    o = cl.newInstance();
                    if (flds == null)
                    {
                        // The field list is fetched once and reused for every element.
                        flds = cl.getFields();
                    }
                }
                catch (Exception e)
                {
                    throw new EngineBaseException("Failed to create list value for config class: " + cl.getName(), e);
                }

                for (Field f : flds)
                {
                    try
                    {
                        if (f.isAnnotationPresent(ConfigDataValue.class))
                        {
                            String val = props.getProperty(getPropertyName(f, i));

                            if (val != null)
                            {
                                allFieldsNull = false;
                                ReflectionHelper.setFieldValue(o, f, val);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        J2EELOG.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "getListValues", "failed to set value " + f.getName() + " in " + cl.getName(),
                                               null, e);
                    }
                }

                if (allFieldsNull)
                {
                    // The array is built with the field's component type so that f.set in
                    // setFieldValues accepts it; the empty instance made for this index is
                    // dropped.
                    lVal = al.toArray((Object[])Array.newInstance(cl, al.size()));
                    break;
                }
                else
                {
                    al.add(o);
                }
            }
        }

        return lVal;
    }

    /**
     * Stores the values of list within a config data sheet. <li>The ConfigDataList listField needs to be a array field. <li>The values of the
     * array content needs to be specified as a simple property list (no StructuredProperty).
     * 
     * @param path the start path without the sheet (the list has its own sheet)
     * @throws IllegalAccessException
     * @throws EngineBaseException
     * @throws IOException
     * @throws InstantiationException
     */
    protected static void storeListValues(String path, Object cfgObj, Field listField) throws EngineBaseException, IllegalAccessException,
                                                                                     IOException, InstantiationException
    {
        // Writes an array field as index-prefixed keys on its own sheet. A null array removes
        // every property of that sheet; otherwise the ConfigDataValue fields of each element go
        // into plain or secure properties, and one setProperties call stores both sets.
        if (!listField.getType().isArray())
        {
            throw new IllegalArgumentException("List field with name '" + listField.getName() + "' is not an array");
        }

        Object[] listObjs = (Object[])listField.get(cfgObj);

        if (listObjs == null)
        {
            ConfigurationUtil.removeAllProperties(path, getSheetName(listField));
        }
        else
        {
            Class<?> cl = listField.getType().getComponentType();
            Properties props = new Properties();
            Properties secProps = new Properties();

            Field[] flds = cl.getFields();

            // Keys follow the array order, so a later getListValues rebuilds the elements in the
            // same order; a null string value leaves out that element's key.
            for (int i = 0; i < listObjs.length; i++)
            {
                for (Field f : flds)
                {
                    if (f.isAnnotationPresent(ConfigDataValue.class))
                    {
                        ConfigDataValue cdv = f.getAnnotation(ConfigDataValue.class);
                        String val = ReflectionHelper.getFieldValue(listObjs[i], f);

                        if (val != null)
                        {
                            if (cdv.secure())
                            {
                                secProps.setProperty(getPropertyName(f, i), val);
                            }
                            else
                            {
                                props.setProperty(getPropertyName(f, i), val);
                            }
                        }
                    }
                }
            }
            ConfigurationUtil.setProperties(path, getSheetName(listField), secProps, props, true);
        }
    }

}
