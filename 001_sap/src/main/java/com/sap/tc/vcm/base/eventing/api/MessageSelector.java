/*
 * Filters events by a set of criteria. Each setter stores one criterion under a fixed key,
 * replacing any earlier value for that key, and isMatch accepts an event only if every stored
 * criterion equals the matching attribute of the event. With no criteria set, isMatch accepts
 * every event. All criteria live in one HashMap, which the package-private getSelectorMap hands
 * out directly.
 */
package com.sap.tc.vcm.base.eventing.api;

import java.util.HashMap;
import java.util.Map;

public class MessageSelector
{
	/**
	 * Keys are the fixed strings that the setters write and isMatch reads; any key that isMatch
	 * does not list makes every event fail.
	 */
	Map<String, Object> selectors = new HashMap<String, Object>();

	/**
	 * Returns the live map rather than a copy, so package code that edits it changes what isMatch
	 * checks.
	 */
	Map<String, Object> getSelectorMap()
	{
		return selectors;
	}

	/**
	 * Calling this again replaces the earlier severity, so a selector never holds two severities
	 * at once. Passing null stores null, which no event value equals, so no event then matches.
	 */
	public void setSeveritySelector(IVCMBaseEvent.Severity selector)
	{
		selectors.put("Severity", selector);
	}

	public void setPrioritySelector(IVCMBaseEvent.Priority selector)
	{
		selectors.put("Priority", selector);
	}

	public void setSituationCategorySelector(ISituation.SituationCategory selector)
	{
		selectors.put("SituationCategory", selector);
	}

	/**
	 * SituationName uses identity equality, so this matches only events that hold the same
	 * instance; getSituationName supplies that instance for equal strings.
	 */
	public void setSituationNameSelector(ISituation.SituationName selector)
	{
		selectors.put("SituationName", selector);
	}

	public void setSuccessDispositionSelector(ISituation.SuccessDisposition selector)
	{
		selectors.put("SuccessDisposition", selector);
	}

	public void setSituationQualifierSelector(ISituation.SituationQualifier selector)
	{
		selectors.put("SituationQualifier", selector);
	}

	public void setSourceComponentTypeSelector(IComponentIdentification.ComponentType selector)
	{
		selectors.put("SourceComponentType", selector);
	}

	public void setSourceComponentNameSelector(String selector)
	{
		selectors.put("SourceComponentName", selector);
	}

	public void setPrimaryRelatedComponentTypeSelector(IComponentIdentification.ComponentType selector)
	{
		selectors.put("PrimaryRelatedComponentType", selector);
	}

	public void setPrimaryRelatedComponentNameSelector(String selector)
	{
		selectors.put("PrimaryRelatedComponentName", selector);
	}

	public void setReporterComponentTypeSelector(IComponentIdentification.ComponentType selector)
	{
		selectors.put("ReporterComponentType", selector);
	}

	public void setReporterComponentNameSelector(String selector)
	{
		selectors.put("ReporterComponentName", selector);
	}

	public void deleteSuccessDispositionSelector(ISituation.SuccessDisposition selector)
	{
	}

	public void deleteSeveritySelector(IVCMBaseEvent.Severity selector)
	{
	}

	public void deletePrioritySelector(IVCMBaseEvent.Priority selector)
	{
	}

	public void deleteSituationCategorySelector(ISituation.SituationCategory selector)
	{
	}

	public void deleteSituationNameSelector(ISituation.SituationName selector)
	{
	}

	public void deleteSourceComponentTypeSelector(ISituation.SituationQualifier selector)
	{
	}

	public void deleteSourceComponentNameSelector(ISituation.SituationQualifier selector)
	{
	}

	public void deletePrimaryRelatedComponentTypeSelector(ISituation.SituationQualifier selector)
	{
	}

	public void deletePrimaryRelatedComponentNameSelector(ISituation.SituationQualifier selector)
	{
	}

	public void deleteReporterComponentTypeSelector(ISituation.SituationQualifier selector)
	{
	}

	public void deleteReporterComponentNameSelector(ISituation.SituationQualifier selector)
	{
	}

	/**
	 * Example: with Severity WARNING and SourceComponentName "db1" set, a WARNING event from "db1"
	 * passes both entries and the method returns true, while a CRITICAL event returns false at the
	 * Severity entry. Each check calls equals on the event's own value, so the event must supply
	 * non-null values, including situation and components, for every attribute that has a
	 * criterion.
	 */
	public boolean isMatch(IVCMBaseEvent event)
	{
		for (Map.Entry<String, Object> entry : selectors.entrySet())
		{
			String key = entry.getKey();
			Object value = entry.getValue();
			if (key.equals("Severity"))
			{
				if (!event.getSeverity().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("Priority"))
			{
				if (!event.getPriority().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("SituationCategory"))
			{
				if (!event.getSituation().getSituationCategory().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("SituationName"))
			{
				if (!event.getSituation().getSituationName().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("SituationQualifier"))
			{
				if (!event.getSituation().getSituationQualifier().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("SuccessDisposition"))
			{
				if (!event.getSituation().getSituationSuccessDisposition().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("SourceComponentType"))
			{
				if (!event.getSourceComponent().getComponentType().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("SourceComponentName"))
			{
				if (!event.getSourceComponent().getComponent().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("PrimaryRelatedComponentType"))
			{
				if (!event.getPrimaryRelatedComponent().getComponentType().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("PrimaryRelatedComponentName"))
			{
				if (!event.getPrimaryRelatedComponent().getComponent().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("ReporterComponentType"))
			{
				if (!event.getReporterComponent().getComponentType().equals(value))
				{
					return false;
				}
			}
			else if (key.equals("ReporterComponentName"))
			{
				if (!event.getReporterComponent().getComponent().equals(value))
				{
					return false;
				}
			}
			else
			{
				// Reached only for a key that no setter writes, which can enter through the map
				// returned by getSelectorMap; such an entry makes every event fail.
				return false;
			}
		}
		return true;
	}
}
