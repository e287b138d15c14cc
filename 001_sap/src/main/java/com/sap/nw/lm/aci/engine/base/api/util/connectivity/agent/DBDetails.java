/*
 * Holds one database connection description and turns a compound host string into a host, an
 * instance name and failover partners. setHost cuts an instance name after a backslash.
 * cutFailoverStuff then reads the ";FailoverPartner=...;Database=..." tail and the ":"-separated
 * extra hosts into the shared failoverPartners set. toUserExitProperties flattens the fields into
 * SAPDB* keys. equals and hashCode compare the ten serialized fields from Name through
 * InstanceName except sidAdmPassword.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;

@SuppressWarnings("nls")
public class DBDetails {
	// Database

	public static String UE_DB_NAME = "SAPDBNAME";
	public static String UE_DB_TYPE = "SAPDBTYPE";
	public static String UE_DB_HOST = "SAPDBHOST";
	public static String UE_DB_USER = "SAPDBUSER";
	public static String UE_DB_CONF_DIR = "SAPDBCONF_DIR";
	public static String UE_DB_INSTANCE = "SAPDBINSTANCE";

	public static String UE_DB_TIER = "DBTIER";
	public static String UE_DB_TIERID = "DBTIER_ID";
	public static String UE_DB_TIERNAME = "DBTIER_NAME";

	public static String UE_DB_ROLE_CONFIG = "DB_ROLE_CONFIG";
	public static String UE_DB_ROLE_ACTUAL = "DB_ROLE_ACTUAL";

	public static String UE_DB_REP_MODE_ACTUAL = "DB_REP_MODE_ACTUAL";
	public static String UE_DB_REP_MODE_CONFIG = "DB_REP_MODE_CONFIG";

	@SerializedParameter
	public String Name;

	/**
	 * Kept private so that outside writes go through setHost, which parses and lower-cases; the
	 * full constructor bypasses that and stores Host as given.
	 */
	@SerializedParameter
	private String Host;

	@SerializedParameter
	public String Type;

	@SerializedParameter
	public String Release;

	@SerializedParameter
	public String CommunicationHost;

	@SerializedParameter
	public HashMap<String, String> AdditionalProps;

	@SerializedParameter
	public String ConfigDir;

	@SerializedParameter
	public String User;

	@SerializedParameter(isSecure = true)
	public String Password;

	@SerializedParameter(isSecure = true)
	public String sidAdmPassword;

	@SerializedParameter
	public String InstanceName;

	/**
	 * Filled only by cutFailoverStuff during setHost; being transient, it is not part of equals or
	 * hashCode.
	 */
	public transient Collection<DBProperty.DBInstance> failoverPartners = new HashSet<DBProperty.DBInstance>();

	public DBDetails() {
	}

	public DBDetails(String Name, String Host, String User, String Password, String Type, String Release, HashMap<String, String> AdditionalProps, String ConfigDir, String InstanceName) {
		this.Name = Name;
		this.Host = Host;
		this.User = User;
		this.Password = Password;
		this.Type = Type;
		this.Release = Release;
		this.AdditionalProps = AdditionalProps;
		this.ConfigDir = ConfigDir;
		this.InstanceName = InstanceName;
	}

	/**
	 * Properties rejects null values, so Name, Type and Host must be non-null here.
	 * AdditionalProps is copied after the fixed keys, so an entry named SAPDBNAME would replace
	 * Name. ConfigDir and InstanceName are put afterwards and win over any such entry.
	 */
	public Properties toUserExitProperties() {
		Properties allProps = new Properties();

		allProps.put(UE_DB_NAME, Name);
		allProps.put(UE_DB_TYPE, Type);
		allProps.put(UE_DB_HOST, Host);
		if (User == null) {
			// This writes into the field, so User stays "" after the call and also affects equals
			// and hashCode.
			User = ""; // empty string if no user is provided
		}
		allProps.put(UE_DB_USER, User);

		if (AdditionalProps != null) {
			allProps.putAll(AdditionalProps);
		}

		if (ConfigDir != null) {
			allProps.put(UE_DB_CONF_DIR, ConfigDir);
		}

		if (InstanceName != null) {
			allProps.put(UE_DB_INSTANCE, InstanceName);
		}
		return allProps;
	}

	/**
	 * The password is masked with a fixed marker; AdditionalProps is printed as is.
	 */
	public String toString() {
		StringBuilder aBuilder = new StringBuilder();
		aBuilder.append("DBDetails :");
		aBuilder.append("Name:").append(Name).append(", ");
		aBuilder.append(" Host:").append(Host).append(", ");
		aBuilder.append(" Type:").append(Type);
		if (MiscUtil.notNullAndEmpty(ConfigDir))
			aBuilder.append(", ConfigDir:").append(ConfigDir);
		if (MiscUtil.notNullAndEmpty(InstanceName))
			aBuilder.append(", Instance:").append(InstanceName);
		if (MiscUtil.notNullAndEmpty(Release))
			aBuilder.append(", Release:").append(Release).append(", ");
		if (MiscUtil.notNullAndEmpty(AdditionalProps))
			aBuilder.append(", Properties:").append(AdditionalProps);
		if (MiscUtil.notNullAndEmpty(User))
			aBuilder.append(", Username:").append(User);

		// avoid to write the password
		if (MiscUtil.notNullAndEmpty(Password))
			aBuilder.append(", Password:").append("xxxxx").append(" ");

		return aBuilder.toString();
	}

	public String getHost() {
		return Host;
	}

	/**
	 * Null or empty input leaves Host unchanged. The backslash is used only when it comes before
	 * the first ';'. Example: "dbhost\INST1;FailoverPartner=m1;Database=DB1" has instanceIdx 6 and
	 * failoverIdx 12. Host becomes "dbhost" and InstanceName becomes "INST1", with partner (DB1,
	 * m1) added. In "h;x\y" the backslash follows the ';', so the ';' cut alone applies.
	 */
	public void setHost(String Host) {
		if (MiscUtil.notNullAndEmpty(Host)) {
			Host = Host.trim();
			int instanceIdx = Host.indexOf('\\');
			int failoverIdx = Host.indexOf(';');
			if (instanceIdx != -1 || failoverIdx != -1) {
				if (instanceIdx > 0 && (instanceIdx < failoverIdx || failoverIdx < 0)) {
					String rest = Host.substring(instanceIdx + 1);
					// set hostname and cut tail
					Host = Host.substring(0, instanceIdx);
					// separate instance and set + cut failover stuff
					InstanceName = cutFailoverStuff(rest);
				}
			}
			this.Host = cutFailoverStuff(Host);

			// Only the main host is lower-cased, after the cut; InstanceName and partner hosts
			// keep their case.
			this.Host = this.Host.toLowerCase(Locale.ENGLISH);
		}
	}

	/**
	 * Handles strings like
	 * hostname;FailOverPartner=hostname:instance;Database=db_name
	 */

	public static String FAILOVER_PATNER_STRINGS[] = { "failoverpartner", "FailoverPartner", "Failover_Partner" };
	public static String DATABASE_STRINGS[] = { "databasename", "Database" };

	/**
	 * The ';' tail is parsed first, then the remaining head is split on ':'. A value starting with
	 * the ':' list therefore never reaches the ';' branch.
	 */
	private String cutFailoverStuff(String Host) {
		if (Host == null)
			return null;

		int idx = -1;
		if ((idx = Host.indexOf(';')) != -1) {
			String rest = Host.substring(idx + 1);
			// set hostname and cut tail
			Host = Host.substring(0, idx);

			String[] parts = rest.split(";");
			if (parts != null) {
				String mirrorHost = null;
				String dbName = null;
				for (String part : parts) {
					if (part == null)
						continue;
					// A part can supply a mirror host, a database name or both, in either order
					// across parts. Each time both are known, one partner is added and both are
					// reset, so "FailoverPartner=m1;Database=A;FailoverPartner=m2;Database=B"
					// yields two partners. The prefix test is case-sensitive and skips the
					// character after the prefix, normally '='.
					if (mirrorHost == null && FAILOVER_PATNER_STRINGS != null) {
						for (String partnerString : FAILOVER_PATNER_STRINGS) {
							if (partnerString != null && part.startsWith(partnerString)) {
								mirrorHost = part.substring(partnerString.length() + 1);
								break;
							}
						}
					}
					if (dbName == null && DATABASE_STRINGS != null) {
						for (String dbString : DATABASE_STRINGS) {
							if (dbString != null && part.startsWith(dbString)) {
								dbName = part.substring(dbString.length() + 1);
								break;
							}
						}
					}
					if (MiscUtil.notNullAndEmpty(mirrorHost) && MiscUtil.notNullAndEmpty(dbName)) {
						DBProperty.DBInstance instance = new DBProperty.DBInstance();
						instance.setName(dbName);
						instance.setHost(mirrorHost);
						failoverPartners.add(instance);
						mirrorHost = null;
						dbName = null;
					}

				}
			}
		}
		// Example: "h1:h2:h3" keeps "h1" and adds h2 and h3 as partners. They are named with the
		// current Name, so call setName before setHost or these partners get a null name.
		if ((idx = Host.indexOf(':')) != -1) {
			String[] parts = Host.split(":"); // further hosts become failover partners
			if (parts != null && parts.length > 1) {
				Host = parts[0];
				for (int i = 1; i < parts.length; i++) {
					DBProperty.DBInstance instance = new DBProperty.DBInstance();
					instance.setName(this.Name);
					instance.setHost(parts[i]);
					failoverPartners.add(instance);
				}
			}
		}

		return Host;
	}

	public String getName() {
		return Name;
	}

	public void setName(String Name) {
		this.Name = Name;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public String getRelease() {
		return Release;
	}

	public void setRelease(String Release) {
		this.Release = Release;
	}

	public String getCommunicationHost() {
		return CommunicationHost;
	}

	public void setCommunicationHost(String CommunicationHost) {
		this.CommunicationHost = CommunicationHost;
	}

	public HashMap<String, String> getAdditionalProps() {
		return AdditionalProps;
	}

	public void setAdditionalProps(HashMap<String, String> AdditionalProps) {
		this.AdditionalProps = AdditionalProps;
	}

	public String getConfigDir() {
		return ConfigDir;
	}

	public void setConfigDir(String ConfigDir) {
		this.ConfigDir = ConfigDir;
	}

	public String getUser() {
		return User;
	}

	public void setUser(String User) {
		this.User = User;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String Password) {
		this.Password = Password;
	}

	public String getInstanceName() {
		return InstanceName;
	}

	public void setInstanceName(String InstanceName) {
		this.InstanceName = InstanceName;
	}

	/**
	 * Uses the same fields as equals, so equal objects hash alike; failoverPartners and
	 * sidAdmPassword are excluded from both.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((AdditionalProps == null) ? 0 : AdditionalProps.hashCode());
		result = prime * result + ((CommunicationHost == null) ? 0 : CommunicationHost.hashCode());
		result = prime * result + ((ConfigDir == null) ? 0 : ConfigDir.hashCode());
		result = prime * result + ((Host == null) ? 0 : Host.hashCode());
		result = prime * result + ((InstanceName == null) ? 0 : InstanceName.hashCode());
		result = prime * result + ((Name == null) ? 0 : Name.hashCode());
		result = prime * result + ((Password == null) ? 0 : Password.hashCode());
		result = prime * result + ((Release == null) ? 0 : Release.hashCode());
		result = prime * result + ((Type == null) ? 0 : Type.hashCode());
		result = prime * result + ((User == null) ? 0 : User.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance is never equal to a plain DBDetails.
		if (getClass() != obj.getClass())
			return false;
		DBDetails other = (DBDetails) obj;
		if (AdditionalProps == null) {
			if (other.AdditionalProps != null)
				return false;
		} else if (!AdditionalProps.equals(other.AdditionalProps))
			return false;
		if (CommunicationHost == null) {
			if (other.CommunicationHost != null)
				return false;
		} else if (!CommunicationHost.equals(other.CommunicationHost))
			return false;
		if (ConfigDir == null) {
			if (other.ConfigDir != null)
				return false;
		} else if (!ConfigDir.equals(other.ConfigDir))
			return false;
		if (Host == null) {
			if (other.Host != null)
				return false;
		} else if (!Host.equals(other.Host))
			return false;
		if (InstanceName == null) {
			if (other.InstanceName != null)
				return false;
		} else if (!InstanceName.equals(other.InstanceName))
			return false;
		if (Name == null) {
			if (other.Name != null)
				return false;
		} else if (!Name.equals(other.Name))
			return false;
		if (Password == null) {
			if (other.Password != null)
				return false;
		} else if (!Password.equals(other.Password))
			return false;
		if (Release == null) {
			if (other.Release != null)
				return false;
		} else if (!Release.equals(other.Release))
			return false;
		if (Type == null) {
			if (other.Type != null)
				return false;
		} else if (!Type.equals(other.Type))
			return false;
		if (User == null) {
			if (other.User != null)
				return false;
		} else if (!User.equals(other.User))
			return false;
		return true;
	}

}
