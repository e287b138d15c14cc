/*
 * Serializable identity of a component: a name string and a ComponentType. The nested enum gives
 * each type a string form and a short code, and it maps either form back to a constant. Both
 * lookups scan every constant and fall back to OTHER when nothing matches, so they never return
 * null.
 */
package com.sap.tc.vcm.base.eventing.api;

import java.io.Serializable;

/**
 * The identification of component
 */

public interface IComponentIdentification extends Serializable {
    /**
     * Codes run from 1 to 32, each used once, and every string form is distinct, so each lookup
     * can match at most one constant.
     */
    public static enum ComponentType {
        SERVICE             ("SERVICE",(short)1),
        RESOURCE            ("RESOURCE",(short)2),
        CUSTOM              ("CUSTOM",(short)3),
        NETWORK             ("NETWORK",(short)4),
        POOL                ("POOL",(short)5),
        CLASSIFICATIONS     ("CLASSIFICATIONS",(short)6),
        VIRTUALIZATION      ("VIRTUALIZATION",(short)7),
        AUTHORIZATIONS      ("AUTHORIZATIONS",(short)8),
        PROVISIONING        ("PROVISIONING",(short)9),
        CUST_OPS_HOOKS      ("CUST_OPS_HOOKS",(short)10),
        CUST_LINKS          ("CUST_LINKS",(short)11),
        CONFIG              ("CONFIG",(short)12),
        VALIDATIONS         ("VALIDATIONS",(short)13),
        VCM                 ("VCM",(short)14),
        OTHER               ("OTHER",(short)15),
        NOTE                ("NOTE",(short)16),
        SETUP               ("SETUP",(short)17),
        /**
         * From here on, several string forms differ from the constant names (USER_MANAGEMENT,
         * NAME_SERVER, STORAGE_MANAGER, JAVA_PCA_CONFIG), so getComponentType("USERMGMT") finds no
         * match and returns OTHER.
         */
        USERMGMT            ("USER_MANAGEMENT",(short)18),
        NAMESERVER          ("NAME_SERVER",(short)19),
        ASSIGNMENTS         ("ASSIGNMENTS",(short)20),
        STORAGEMGR          ("STORAGE_MANAGER",(short)21),
        JAVAPCACONFIG       ("JAVA_PCA_CONFIG",(short)22),
        CUSTOM_TABS         ("CUSTOM_TABS",(short)23),
        TASKS               ("TASKS",(short)24),
        POOLCONTAINER       ("POOLCONTAINER",(short)25),
        HTTPPROXY           ("HTTPPROXY",(short)26),
        CUSTOM_PROPERTIES   ("CUSTOM_PROPERTIES",(short)27),
        APPLIANCE_REPOSITORIES("APPLIANCE_REPOSITORIES", (short)28),
        APPLIANCES("APPLIANCES",(short)29),
        PROVISION_TEMPLATES("PROVISION_TEMPLATES",(short)30),
        ENTITY_RELATIONS("ENTITY_RELATIONS", (short)31),
        /**
         * A new constant needs an unused code and string; because the loops below do not stop
         * early, a duplicate would make the later-declared constant win the lookup.
         */
        CONFIGSYNC("CONFIGSYNC", (short)32);

        /**
         * Text form matched by getComponentType(String); for most constants it equals the name.
         */
        private final String string;

        /**
         * Short code matched by getComponentType(short).
         */
        private final short  number;

        private ComponentType(String string, short number) {
            this.string=string;
            this.number=number;
        }

        public String string() {
            return string;
        }

        public short number() {
            return number;
        }

        /**
         * Returns ComponentType according to given String
         *
         * @param pString  for example "NETWORK"
         * @return  ComponentType in this example ComponentType.NETWORK
         */
        public static ComponentType getComponentType(String pString) {
            // OTHER is the default result, so an unknown or null string yields OTHER:
            // string().equals(null) is false for every constant.
            ComponentType result = OTHER;
            ComponentType[] allComponentType = ComponentType.values();
            for(int i=0;i<allComponentType.length;i++) {
                ComponentType componentType = allComponentType[i];
                // The match is exact and case-sensitive, so "network" yields OTHER while "NETWORK"
                // yields NETWORK.
                if(componentType.string().equals(pString)) {
                    result = componentType;
                }
            }
            return result;
        }

        /**
         * Returns ComponentType according to given number
         *
         * @param number  for example 1
         * @return  ComponentType in this example ComponentType.SERVICE
         */
        public static ComponentType getComponentType(short number) {
            // Any number outside 1 to 32, for example 0 or 33, leaves the default OTHER; 15 also
            // yields OTHER because that is OTHER's own code.
            ComponentType result = OTHER;
            ComponentType[] allComponentType = ComponentType.values();
            for(int i=0;i<allComponentType.length;i++) {
                ComponentType componentType = allComponentType[i];
                // Only the short code is compared; the ordinal position plays no part here.
                if(componentType.number()==number) {
                    result = componentType;
                }
            }
            return result;
        }
    }

    /**
     * Gets the name of the component
     *
     * @return String
     */
    public String getComponent();

    /**
     * Sets the name of the component 
     *
     * @param component  name of the component
     */
    public void setComponent(String component);

    /**
     * Gets the component type
     *
     * @return ComponentType
     */
    public ComponentType getComponentType();

    /**
     * Sets the component type
     *
     * @param componentType  object of ComponentType
     */
    public void setComponentType(ComponentType componentType);

}
