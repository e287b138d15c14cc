package com.sap.nw.performance.docslib.persist;

import java.util.EnumSet;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Key for enum values, so they can be referenced through a {@link PersistanceKey}
 */
public class EnumTextKey extends TextKey {

    /**
     * The key is (application, enum simple name, constant name). For example, Color.RED under Ipa
     * logs as "Ipa.Color.RED".
     */
    public <T extends Enum<T>> EnumTextKey(Persistence.Application application, T enumValue) {
        super(application, getEnumTextType(enumValue), getEnumIdent(enumValue));
    }

    /**
     * @param enumValue the enum value
     * @return textType for enum as it is saved in {@link Persistence}, ie the simple name of the enum class
     */
    static <T extends Enum<T>> String getEnumTextType(T enumValue) {
        // A constant with its own body has an anonymous class with an empty simple name, so the
        // declaring class is used.
        return getEnumTextType(enumValue.getDeclaringClass());
    }

    /**
     * @param enumClazz an enum class
     * @return textType for enum as it is saved in {@link Persistence}, ie the simple name of the enum class
     */
    public static String getEnumTextType(Class<? extends Enum> enumClazz) {
        // Only the simple name is used, so same-named enums in different packages share one text
        // type.
        String simpleName = enumClazz.getSimpleName();
        if (simpleName.length() == 0) {
            throw new IllegalArgumentException("Simple class name required for " + enumClazz);
        }
        return simpleName;
    }

    /**
     * @return the ident for an enum - just the names
     */
    public static <T extends Enum<T>> String getEnumIdent(T enumValue) {
        return enumValue.name();
    }

    /**
     * One key per constant, in declaration order.
     */
    public static <T extends Enum<T>> List<EnumTextKey> keysForEnum(Persistence.Application application, Class<T> enumType) {
        return EnumSet.allOf(enumType).stream().map(e -> new EnumTextKey(application, e)).collect(Collectors.toList());
    }
}
