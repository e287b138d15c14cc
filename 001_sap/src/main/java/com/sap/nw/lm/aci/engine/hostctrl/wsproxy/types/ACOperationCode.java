package com.sap.nw.lm.aci.engine.hostctrl.wsproxy.types;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ACOperationCode simple type.
 */
@XmlType(name = "ACOperationCode")
@XmlEnum
public enum ACOperationCode {

    AC_OP_MOUNT,
    AC_OP_UMOUNT,
    AC_OP_IFUP,
    AC_OP_IFDOWN;

}
