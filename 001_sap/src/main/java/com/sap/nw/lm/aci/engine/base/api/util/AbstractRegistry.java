/*
 * Base registry that can record timing and size statistics for named actions. A subclass brackets
 * an action with startAction and stopAction. When statistics are on, startAction stores a record
 * holding getSize(), and stopAction completes it with the payload, the end time and the size
 * afterwards, then appends it to the list for that action. Records are kept only for the action
 * names given to the constructor.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.api.base.msgbus.AbstractMessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRegistry extends AbstractMessageListener implements IMonitorableRegistry,  IStatisticRegistry{
	
	private boolean statisticsOn = false;

	private Map<String, StatisticInformation>  currentStatistic;
    private Map<String, Collection<StatisticInformation> > statistics;

    /**
     * Action names for which completed records are kept; null names are ignored when the lists are
     * built.
     */
    private final String[] statisticEntries;
	
	protected AbstractRegistry(String ... statisticEntries){
		this.statisticEntries=statisticEntries;
	}

	@Override
	public String getName() {
		return this.getClass().getSimpleName();
	}
	
	
    protected void startAction(String action) {
        if (!statisticsOn)
            return ; // statistics off 
        // Only one open record exists per action name: starting the same action twice before
        // stopping replaces the first record.
        StatisticInformation  information= new StatisticInformation(getSize());
        currentStatistic.put(action, information);
    }

    protected void stopAction(String action, Object... payload) {
        if (!statisticsOn)
            return ;// statistics off 
        
        StatisticInformation information = currentStatistic.remove(action);
        
        if (information != null) {
            information.setPayLoad(payload);
            information.setEndTimeStamp(System.currentTimeMillis());
            information.setSizeAfter(getSize());        
            Collection<StatisticInformation> collection = statistics.get(action);
            // Actions not listed in statisticEntries have no list, so their records are dropped
            // here.
            if (collection!=null) {
                collection.add(information);            
            }
        }        
    }

    @Override
    public void setStatisticsOn(boolean statisticsOn) {
        this.statisticsOn = statisticsOn;  
        if (statisticsOn) {
            // Each switch-on discards earlier records and starts with empty lists. Switching off
            // keeps the maps, so getStatistics still returns the last data, and null before the
            // first switch-on.
            currentStatistic = new HashMap<String, StatisticInformation>();
            statistics= new HashMap<String, Collection<StatisticInformation>>();        
            if (statisticEntries!=null) {
                for (String entry : statisticEntries) {
                    if (entry!=null) {
                        Collection<StatisticInformation> array = new ArrayList<StatisticInformation>();
                        statistics.put(entry, array);
                    }                    
                }
            }   
            
            // Only the outer map is read-only; the lists inside stay modifiable so that stopAction
            // can append to them.
            statistics = Collections.unmodifiableMap(statistics);
        }          
    }

    @Override
    public boolean isStatisticsOn() {
        return statisticsOn;        
    }
    
    @Override
    public Map<String, Collection<StatisticInformation>> getStatistics() {
        return statistics;
    }
}
