-- Tables of the archiving connector's data source jdbc/SAP/BC_XMLA (Derby), names and columns as
-- the archiving SQL uses them.

-- Collections of the archive hierarchy: URI (lower case), GUID, parent's GUID, archiving set
CREATE TABLE bc_xmla_hierarchy (
  coluri VARCHAR(512) NOT NULL PRIMARY KEY,
  colid VARCHAR(16) FOR BIT DATA NOT NULL,
  parent VARCHAR(16) FOR BIT DATA,
  archset VARCHAR(100)
);

-- Archiving sessions; sessionstatus OPW, BRW, CWP, OPD, BRD, CLS
CREATE TABLE bc_xmla_asessions (
  coluri VARCHAR(512) NOT NULL PRIMARY KEY,
  archset VARCHAR(100) NOT NULL,
  parent VARCHAR(16) FOR BIT DATA,
  ismonitored SMALLINT DEFAULT 1 NOT NULL,
  cancelreq SMALLINT DEFAULT 0 NOT NULL,
  sessionname VARCHAR(255),
  sessiontype VARCHAR(20),
  sessionstatus VARCHAR(3),
  sessionuser VARCHAR(255),
  deluser VARCHAR(255),
  comment VARCHAR(1000),
  wcount BIGINT DEFAULT 0 NOT NULL,
  dcount BIGINT DEFAULT 0 NOT NULL,
  wsessionstart TIMESTAMP,
  wsessionstop TIMESTAMP,
  dsessionstart TIMESTAMP,
  dsessionstop TIMESTAMP
);

-- Log lines of the archiving sessions
CREATE TABLE bc_xmla_asessionlog (
  logid INTEGER GENERATED ALWAYS AS IDENTITY PRIMARY KEY,
  coluri VARCHAR(512) NOT NULL,
  logtime TIMESTAMP NOT NULL,
  severity VARCHAR(10) NOT NULL,
  message VARCHAR(2000)
);

-- Properties of the archiving sets (one row per property; AHOME is the home path)
CREATE TABLE bc_xmla_asets (
  asetname VARCHAR(100) NOT NULL,
  asetprop VARCHAR(30) NOT NULL,
  proppos SMALLINT,
  proptext VARCHAR(255),
  init CHAR(1),
  propvalue VARCHAR(1000),
  PRIMARY KEY (asetname, asetprop)
);

-- Variants of the archiving jobs with their serialized parameter values
CREATE TABLE bc_xmla_variants (
  archset VARCHAR(100) NOT NULL,
  varname VARCHAR(100) NOT NULL,
  vardesc VARCHAR(255),
  paramvalues VARCHAR(32672) FOR BIT DATA,
  PRIMARY KEY (archset, varname)
)
