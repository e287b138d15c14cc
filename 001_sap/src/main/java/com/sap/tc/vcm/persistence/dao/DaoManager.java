/*
 * Provides one process-wide holder that creates each data access object on first request and wires
 * it to a shared session factory. The single instance and its JTASessionFactory are built when the
 * class initializes, so getInstance never returns null and needs no lock. Each getter uses
 * double-checked locking on the instance: it reads a volatile field without the lock, then checks
 * it again inside the lock, so concurrent first calls build at most one DAO per field. Every DAO
 * produced here shares the same SessionFactory, which getSessionFactory also exposes.
 */
package com.sap.tc.vcm.persistence.dao;

import com.sap.tc.vcm.persistence.SessionFactory;
import com.sap.tc.vcm.persistence.dao.api.BaseDao;
import com.sap.tc.vcm.persistence.dao.api.IAutoDipDao;
import com.sap.tc.vcm.persistence.dao.api.IWLMProposalDao;
import com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemConfigDao;
import com.sap.tc.vcm.persistence.dao.api.IWLMSapSystemSLADao;
import com.sap.tc.vcm.persistence.dao.opensql.BaseOsqlDao;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlAutoDipDao;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMProposalDao;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMSLADao;
import com.sap.tc.vcm.persistence.dao.opensql.OsqlWLMSystemConfigDao;
import com.sap.tc.vcm.persistence.impl.JTASessionFactory;

public class DaoManager {
    /**
     * Set once in the static initializer and never reassigned afterward.
     */
    private static DaoManager instance;
    /**
     * volatile is what lets the unlocked first read in each getter see a fully built DAO that
     * another thread published.
     */
    private volatile IWLMSapSystemConfigDao wlmSapSystemConfigDao;
    private volatile IWLMSapSystemSLADao wlmSapSystemSLADao;
    private volatile IWLMProposalDao wlmProposalDao;
    private volatile IAutoDipDao autoDipDao;
    private volatile BaseDao baseDao;
    private final SessionFactory sessionFactory;

    static {
    	SessionFactory sessionFactory = new JTASessionFactory();
        instance = new DaoManager(sessionFactory);
    }

    public static DaoManager getInstance() {
        return instance;
    }

    private DaoManager(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }
    
    public SessionFactory getSessionFactory() {
    	return sessionFactory ;
    }

    public IWLMSapSystemConfigDao getSapSystemConfigDao() {
        if (wlmSapSystemConfigDao == null) {
            synchronized (this) {
                if (wlmSapSystemConfigDao == null) {
                    // The DAO is configured in a local variable and only stored in the field after
                    // setSessionFactory, so no thread can see it without its session factory; the
                    // other getters follow the same order.
                    OsqlWLMSystemConfigDao dao = new OsqlWLMSystemConfigDao();
                    dao.setSessionFactory(sessionFactory);
                    wlmSapSystemConfigDao = dao;
                }
            }
        }
        return wlmSapSystemConfigDao;
    }

    public IWLMProposalDao getProposalDao() {
        if (wlmProposalDao == null) {
            synchronized (this) {
                if (wlmProposalDao == null) {
                    OsqlWLMProposalDao dao = new OsqlWLMProposalDao();
                    dao.setSessionFactory(sessionFactory);
                    wlmProposalDao = dao;
                }
            }
        }
        return wlmProposalDao;
    }
    
    public IWLMSapSystemSLADao getSapSystemSLADao() {
        if (wlmSapSystemSLADao == null) {
            synchronized (this) {
                if (wlmSapSystemSLADao == null) {
                    OsqlWLMSLADao dao = new OsqlWLMSLADao();
                    dao.setSessionFactory(sessionFactory);
                    wlmSapSystemSLADao = dao;
                }
            }
        }
        return wlmSapSystemSLADao;
    }
    
    public IAutoDipDao getAutoDipDao() {
        if (autoDipDao == null) {
            synchronized (this) {
                if (autoDipDao == null) {
                    OsqlAutoDipDao dao = new OsqlAutoDipDao();
                    dao.setSessionFactory(sessionFactory);
                    autoDipDao = dao;
                }
            }
        }
        return autoDipDao;
    }    
    
    public BaseDao getBaseDao() {
        if (baseDao == null) {
            synchronized (this) {
                if (baseDao == null) {
                    BaseOsqlDao dao = new BaseOsqlDao();
                    dao.setSessionFactory(sessionFactory);
                    baseDao = dao;
                }
            }
        }
        return baseDao;
    }        
}
