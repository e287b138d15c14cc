package com.sap.nw.lm.aci.engine.api.base.classification;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.Set;

/**
 * The classification registry provides services for managing characteristics
 * and their values. Moreover this service implements the functionality to
 * create characterizations which are objects used to define the partition which
 * the object is assigned to
 *
 */
public interface IClassificationRegistry {

	/**
	 * Key for an entity, made of object type and object id. removeCharacterizations and
	 * removeCharacterizationsByEntitys take collections of it. The fields are private with no
	 * setters, so a key cannot change after construction and keeps its place in hash sets and
	 * maps.
	 */
	public static class EntityIdentifier {
		private short objectType;
		private String objectId;

		/**
		 * objectId may be null, since both equals and hashCode handle it.
		 */
		public EntityIdentifier(short objectType, String objectId) {
			this.objectType = objectType;
			this.objectId = objectId;
		}

		public short getObjectType() {
			return objectType;
		}

		public String getObjectId() {
			return objectId;
		}

		/**
		 * Uses the same two fields as equals. Change both together, or equal keys may land in
		 * different hash buckets.
		 */
		@Override
    public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A null objectId adds 0. With a null id and type 4 the result is 31 * (31 * 1 + 0) +
			// 4 = 965.
			result = prime * result + ((objectId == null) ? 0 : objectId.hashCode());
			// The short widens to int, so a negative type adds a negative term. Int overflow
			// simply wraps.
			result = prime * result + objectType;
			return result;
    }

		@Override
    public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Compares exact classes rather than using instanceof, so a subclass instance never
			// equals a plain EntityIdentifier with the same fields.
			if (getClass() != obj.getClass())
				return false;
			EntityIdentifier other = (EntityIdentifier) obj;
			// Two null ids count as equal, but a null id against a non-null id does not.
			if (objectId == null) {
				if (other.objectId != null)
					return false;
			} else if (!objectId.equals(other.objectId))
				return false;
			// The type is checked only after the ids match, and both must match.
			if (objectType != other.objectType)
				return false;
			return true;
    }
	}

	/**
	 * The {@link IClassificationFactory} which is the only way to create an instance of any classification related modeled object.
	 * 
	 * @return the unique Classification instance
	 */
	IClassificationFactory getClassificationFactory();

	/**
	 * Gives access to all characteristic entries.
	 * 
	 * @return the available characteristic entries
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacteristic> getAllCharacteristics() throws EngineException;

	/**
	 * Gives access to a characteristic entry using the unique Id.
	 * 
	 * @param characteristicId the unique id
	 * @return the characteristic entry
	 * @throws EngineException if an error occurred
	 */
	ICharacteristic getCharacteristicById(int characteristicId) throws EngineException;

	/**
	 * Gives access to a characteristic entry using the unique caption.
	 * 
	 * @param caption the unique caption
	 * @return the characteristic entry
	 * @throws EngineException if an error occurred
	 */
	ICharacteristic getCharacteristicByCaption(String caption) throws EngineException;

	/**
	 * Adds a characteristic to the registry.
	 * 
	 * @param characteristic the {@link ICharacteristic} instance to add
	 * @param user the caller of this service method
	 * @throws EngineException if an error occurred
	 */
	void addCharacteristic(ICharacteristic characteristic, String user) throws EngineException;

	/**
   * Updates a characteristic to the registry.
   * 
   * @param characteristic the {@link ICharacteristic} instance to update
   * @param user the caller of this service method
   * @throws EngineException if an error occurred
   */
  void updateCharacteristic(ICharacteristic characteristic, String user) throws EngineException;

	/**
	 * Removing the characteristic identified by the given Id. If there are any
	 * Characterizations using the characteristic an exception will be thrown
	 * which has to be handled by the caller of this method.
	 * 
	 * @param id the Id of the characteristic that should be deleted
	 * @param user the caller of this service method
	 * @throws EngineException if an error occurred
	 */
	void removeCharacteristic(int id, String user) throws EngineException;

	/**
	 * Removing the characteristic identified by the given Id. If there are any
	 * Characterizations using the characteristic an exception will be thrown
	 * which has to be handled by the caller of this method.
	 * 
	 * @param characteristic the characteristic that should be deleted
	 * @param user the caller of this service method
	 * @throws EngineException if an error occurred
	 */
	void removeCharacteristics(Collection<ICharacteristic> characteristic, String user) throws EngineException;

	/**
	 * Gives access to all characteristic values for a given characteristic Id.
	 * 
	 * @param characteristicId the unique id
	 * @return the available characteristic values
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacteristicValue> getAllCharacteristicValues(int characteristicId) throws EngineException;

	/**
	 * Gives access to a characteristic value entry using characteristic Id and
	 * value Id.
	 * 
	 * @param characteristicId the characteristic id
	 * @param characteristicValueId the characteristic value id
	 * @return the characteristic entry
	 * @throws EngineException if an error occurred
	 */
	ICharacteristicValue getCharacteristicValueById(int characteristicId, int characteristicValueId) throws EngineException;

	/**
	 * Gives access to a characteristic value entry using a characteristic Id and
	 * value caption.
	 * 
	 * @param characteristicId the characteristic Id
	 * @param characteristicValueCaption the unique caption
	 * @return the characteristic value
	 * @throws EngineException if an error occurred
	 */
	ICharacteristicValue getCharacteristicValueByCaption(int characteristicId, String characteristicValueCaption) throws EngineException;

	/**
	 * Creates a new or updates an existing characteristic value entry with given
	 * caption and characteristic Id
	 * 
	 * @param characteristicValue the characteristic value to persist
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occured
	 */
	void addCharacteristicValue(ICharacteristicValue characteristicValue, String user) throws EngineException;

	/**
   * Updates an existing characteristic value entry with given caption and
   * characteristic Id
   * 
   * @param characteristicValue the characteristic value to persist
   * @param user the user that issues this service call
   * @throws EngineException if an error occured
   */
	void updateCharacteristicValue(ICharacteristicValue characteristicValue, String user) throws EngineException;

	/**
	 * Removes an existing characteristic value identified by characteristic Id
	 * and value Id.
	 * 
	 * @param characteristicId the characteristic Id
	 * @param characteristicValueId the unique value Id
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occured
	 */
	void removeCharacteristicValue(int characteristicId, int characteristicValueId, String user) throws EngineException;

	/**
	 * Gives access to all {@link ICharacterization}s for a given characteristic
	 * Id.
	 * 
	 * @param characteristicId the unique id
	 * @return the existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacterization> getCharacterizationsByCharacteristic(int characteristicId) throws EngineException;

	/**
	 * Gives the number of all existing {@link ICharacterization}s for a given characteristic
	 * Id.
	 * 
	 * @param characteristicId the unique id
	 * @return the number of existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	int getNumberOfCharacterizationsByCharacteristic(int characteristicId) throws EngineException;

	/**
	 * Gives access to all {@link ICharacterization}s for a given characteristic
	 * value Id.
	 * 
	 * @param characteristicValueId the unique Id
	 * @param characteristicId the characteristic Id
	 * @return the existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacterization> getCharacterizationsByCharacteristicValue(int characteristicValueId, int characteristicId) throws EngineException;

	/**
	 * Gives the number of all existing {@link ICharacterization}s for a given characteristic
	 * value Id.
	 * 
	 * @param characteristicValueId the unique Id
	 * @param characteristicId the characteristic Id
	 * @return the number of existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	int getNumberOfCharacterizationsByCharacteristicValue(int characteristicValueId, int characteristicId) throws EngineException;

	/**
	 * Gives access to all {@link ICharacterization}s for the given object type
	 * and object Id.
	 * 
	 * @param objectType the given object type
	 * @param objectId the given object Id
	 * @return the existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacterization> getCharacterizationsByObject(short objectType, String objectId) throws EngineException;

	/**
	 * Gives access to all {@link ICharacterization}s for the given object type,
	 * object Id and characteristic Id.
	 * 
	 * @param objectType the given object type
	 * @param objectId the given object Id
	 * @param characteristicId the unique Id
	 * @return the existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacterization> getCharacterizationsByObjectAndCharacteristic(short objectType, String objectId, int characteristicId) throws EngineException;

	/**
	 * Gives access to all object Ids from a given collection of object Ids
	 * having all their characteristic/characteristic value pairs in an explicit
	 * false criterion list
	 * 
	 * @param objectType the given object type
	 * @param objectIds the given object Ids
	 * @param criteria the criterion list
	 * @return the filtered Collection
	 * @throws EngineException
	 */
	Collection<String> filterObjectsByAnyCharacteristicValues(short objectType, Collection<String> objectIds, Set<ICharacteristicValue> criteria) throws EngineException;

	/**
	 * Gives access to all {@link ICharacterization}s for the given object type
	 * and characteristic Id.
	 * 
	 * @param objectType the given object type
	 * @param characteristicId the given characteristic Id
	 * @return the existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacterization> getCharacterizationsByObjectTypeAndCharacteristic(short objectType, int characteristicId) throws EngineException;

	/**
	 * Gives access to all {@link ICharacterization}s for the given object type,
	 * characteristic Id and characteristic value Id.
	 * 
	 * @param objectType the given object type
	 * @param characteristicId the unique Id
	 * @param characteristicValueId the unique Id
	 * @return the existing {@link ICharacterization}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacterization> getCharacterizationsByObjectTypeAndCharacteristicValue(short objectType, int characteristicId, int characteristicValueId)
	    throws EngineException;

	/**
	 * Gives access to all {@link ICharacteristicValue}s for the given
	 * characteristic Id and for given object type and object Id.
	 * 
	 * @param characteristicId the given characteristic Id
	 * @param objectType the given object Type
	 * @param objectId the given object Id
	 * @return the collection of available {@link ICharacteristicValue}s
	 * @throws EngineException if an error occurred
	 */
	Collection<ICharacteristicValue> getCharacteristicValuesByCharacIdAndObjectId(int characteristicId, short objectType, String objectId) throws EngineException;

	/**
	 * Gives access to a {@link ICharacteristicValue} for the given
	 * characteristic Id, the characteristic value Id and for given object type
	 * and object Id.
	 * 
	 * @param characteristicId the characteristic Id
	 * @param characteristicValueId the characteristic Value Id
	 * @param objectType the given object Type
	 * @param objectId the given object Id
	 * @return the available {@link ICharacteristicValue}
	 * @throws EngineException if an error occurred
	 */
	ICharacteristicValue getCharacteristicValueByCharacIdValueIdAndObjectId(int characteristicId, int characteristicValueId, short objectType, String objectId) throws EngineException;

	/**
	 * Adds a characterization entry in the registry. If an object-id / value
	 * pair is used more than once, the exception will be thrown.
	 * 
	 * @param c the characterization that should added
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occurred
	 */
	void addCharacterization(ICharacterization c, String user) throws EngineException;

	/**
	 * Adds a number of characterization entries in the registry. If an object-id / value
	 * pair is used more than once, the exception will be thrown.
	 * 
	 * @param c the characterization that should added
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occurred
	 */
	void addCharacterizations(Collection<ICharacterization> c, String user) throws EngineException;

	/**
	 * Updates the characterizations of a characteristic from one entity id to another one.
	 * 
	 * @param characteristicId the characteristic Id
	 * @param oldEntityId the entity id currently characterized
	 * @param newEntityId the entity id to characterize instead
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occurred
	 */
	void updateCharacterizationByEntityId(int characteristicId, String oldEntityId, String newEntityId, String user) throws EngineException;

	/**
	 * Removes a characterization entry from the registry. If the combination of
	 * objectId / value ID given addCharacterization (short, String, int, int)
	 * method does not exists no error is given.
	 * 
	 * @param characteristicId the characteristic Id
	 * @param characteristicValueId the characteristic Value Id
	 * @param objectType the given object Type
	 * @param objectId the given object Id
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occurred
	 */
	void removeCharacterization(int characteristicId, int characteristicValueId, short objectType, String objectId, String user) throws EngineException;

	/**
	 * Removes characterization entries from the registry matching the specified entities.
	 * 
	 * @param characteristicId the characteristic Id
	 * @param entities the entities whose characterizations are removed
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occurred
	 */
  void removeCharacterizations(int characteristicId, Collection<EntityIdentifier> entities, String user)
      throws EngineException;

  /**
   * Removes the given characterization entries from the registry.
   * 
   * @param entities the characterizations to remove
   * @param user the user that issues this service call
   * @throws EngineException if an error occurred
   */
  void removeCharacterizations(Collection<ICharacterization> entities, String user) throws EngineException;

  /**
   * Moves an existing characterization from one characteristic value to another one.
   * 
   * @param newCharacterization new characterization not yet saved in the database
   * @param user the user that issues this service call
   * @throws EngineException if an error occurred
   */
	void moveCharacterization(ICharacterization newCharacterization, String user) throws EngineException;

	/**
   * Moves an existing characterization from one characteristic value to another one. Bulk call of moveCharaterization.
   * 
   * @param newCharacterization new characterizations not yet saved in the database   * 
   * @param user the user that issues this service call
   * @throws EngineException if an error occurred
   */
	void moveCharacterizations(Collection<ICharacterization> newCharacterization, String user) throws EngineException;

	/**
	 * Removes all characterizations for the given entities from the registry.
	 * 
	 * @param objectIds the given entities
	 * @param user the user that issues this service call
	 * @throws EngineException if an error occurred
	 */
	void removeCharacterizationsByEntitys(Collection<EntityIdentifier> objectIds, String user) throws EngineException;

	/**
	 * Specifies if for each characteristic change (create,update or remove) the
	 * registry should propagate the change automatically to all corresponding
	 * deployment candidate entries of the characterized objects.
	 * 
	 * @param propagate whether changes should be propagated or not
	 * @throws EngineException if an error occurred
	 */
	void propagateUpdate(boolean propagate) throws EngineException;
}
