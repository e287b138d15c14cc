package com.sap.nw.lm.aci.engine.base.api.i18n;

/**
 * A translatable string which carries arguments.
 * 
 */
public class TranslatableArgString extends TranslatableString implements ITranslatableWArgs {
    private Object[] args;

    /**
     * Constructor.
     * 
     * @param string String representation of the object.
     * @param translationDomain Translation domain of the object.
     * @param translationKey Translation key of the object.
     * @param args Arguments of the text.
     */
    public TranslatableArgString(String string, String translationDomain, String translationKey, Object[] args) {
        super(string, translationDomain, translationKey);
        // The array is kept by reference and getTranslationArguments returns that same array, so
        // later changes by the caller alter this object's equality and hash.
        this.args = args;
    }

    /**
     * Constructor.
     * 
     * @param translateable String which will be used in this object.
     * @param args Arguments of the text.
     */
    public TranslatableArgString(TranslatableString translateable, Object[] args) {
        super(translateable.getString(), translateable.getTranslationDomain(), translateable.getTranslationKey());
        this.args = args;
    }

    /**
     * Constructor.
     * 
     * @param string String representation of the object.
     * @param translationDomain Translation domain of the object.
     * @param args Arguments of the text.
     */
    public TranslatableArgString(String string, String translationDomain, Object[] args) {
        super(string, translationDomain);
        this.args = args;
    }

    /**
     * Constructor.
     * 
     * @param string String representation of the object.
     * @param translationDomain Translation domain of the object.
     */
    public TranslatableArgString(String string, String translationDomain) {
        // The arguments stay null, which compares and hashes like an empty array.
        super(string, translationDomain);
    }

    /**
     * Constructor.
     * 
     * @param string String representation of the object.
     */
    public TranslatableArgString(String string) {
        super(string);
    }

    /**
     * Constructor.
     * 
     * @param translatable Translatable object.
     */
    public TranslatableArgString(ITranslatable translatable) {
        // The key is passed as the string, and the two-argument constructor reuses it as the key.
        // String and key therefore both become the source's key, and the arguments stay null.
        super(translatable.getTranslationKey(), translatable.getTranslationDomain());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString#compareTo(com.sap.nw.lm.aci.engine.base.api.i
     * 18n.TranslatableString)
     */
    @Override
    public int compareTo(TranslatableString o) {
        int result = super.compareTo(o);
        if (result == 0) {
            // When the strings match but the other object carries no arguments, this side always
            // returns -1, and TranslatableString.compareTo returns 1 the other way round.
            if (!(o instanceof ITranslatableWArgs)) {
                return -1;
            }
            Object[] othersArgs = ((ITranslatableWArgs)o).getTranslationArguments();
            result = compareArgs(othersArgs);
        }
        return result;
    }

    /**
     * Arguments are compared only after the base strings compare equal. A null array counts as
     * empty, so null and new Object[0] compare equal. Lengths are compared first: if the other has
     * 3 arguments and this has 1, the result is 3 - 1 = 2. After that, elements are compared in
     * order by String.valueOf. A null element therefore compares like "null", and Integer 10 and
     * String "10" compare equal.
     */
    private int compareArgs(Object[] othersArgs) {
        // missing arguments count as no arguments
        if (othersArgs == null) {
            othersArgs = new Object[0];
        }
        Object[] ownArgs = args == null ? new Object[0] : args;
        if (othersArgs.length != ownArgs.length) {
            return othersArgs.length - ownArgs.length;
        }
        for (int i = 0; i < othersArgs.length; i++) {
            int comparedValue = String.valueOf(othersArgs[i]).compareTo(String.valueOf(ownArgs[i]));
            if (comparedValue != 0) {
                return comparedValue;
            }
        }
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // The base check already requires the same class and an equal string, so when compareTo
        // runs below, obj is a TranslatableArgString and only the arguments decide.
        if (!super.equals(obj)) {
            return false;
        }
        if (obj instanceof TranslatableString) {
            return compareTo((TranslatableString)obj) == 0;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatableWArgs#getTranslationArguments()
     */
    @Override
    public Object[] getTranslationArguments() {
        return args;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.i18n.TranslatableString#hashCode()
     */
    @Override
    public int hashCode() {
        // XOR ignores argument order, so objects that compare equal always share a hash. A null
        // element hashes like "null", as in compareArgs.
        int retValue = 0;
        if (args != null) {
            for (Object o : args) {
                retValue ^= String.valueOf(o).hashCode();
            }
        }
        return super.hashCode() ^ retValue;
    }
}
