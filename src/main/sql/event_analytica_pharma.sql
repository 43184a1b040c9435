-- Schema and seed rows of the local database the app ships as
-- src/main/assets/databases/event_analytica_pharma.sqlite (opened by DatabaseOpenHelper, version 7).
-- Tables and columns are the ones DatabaseAccess uses, spelled as it spells them.
-- Rebuild the .sqlite file after a change, from the project root:
--   rm -f src/main/assets/databases/event_analytica_pharma.sqlite && python3 -c "import sqlite3; sqlite3.connect('src/main/assets/databases/event_analytica_pharma.sqlite').executescript(open('src/main/sql/event_analytica_pharma.sql').read())"

PRAGMA user_version = 7;

CREATE TABLE NODES (
  SERVER_ID        TEXT,
  DISPLAY_NAME     TEXT,
  PARENT_SERVER_ID TEXT,                       -- NULL or '' for a root node
  IS_LEAF          INTEGER NOT NULL DEFAULT 0, -- 1 or 0
  CREATED          TEXT,
  UPDATED          TEXT);

CREATE TABLE MY_NODES (
  SERVER_ID        TEXT,
  DISPLAY_NAME     TEXT,
  PARENT_SERVER_ID TEXT,
  IS_LEAF          INTEGER NOT NULL DEFAULT 0);

CREATE TABLE PRODUCTS (
  SERVER_ID           TEXT,
  NAME                TEXT,
  LEAF_NODE_SERVER_ID TEXT,
  IMG_URLS            TEXT,   -- JSON list of image URLs
  CONTROLS            TEXT,   -- JSON list of {"name", "value"}
  LOCAL_IMG_URLS      TEXT);  -- JSON list of local paths

CREATE TABLE MY_PRODUCTS (
  ID             INTEGER PRIMARY KEY AUTOINCREMENT,
  SERVER_ID      TEXT,
  NAME           TEXT,
  IMG_URLS       TEXT,
  LOCAL_IMG_URLS TEXT);

CREATE TABLE IMAGEPATH (
  ID         INTEGER PRIMARY KEY AUTOINCREMENT,
  LOCALPATH  TEXT,
  SERVERPATH TEXT);

CREATE TABLE SCANS (
  ID            INTEGER PRIMARY KEY AUTOINCREMENT,
  PERSON_NAME   TEXT,
  COMPANY_NAME  TEXT,
  USER_ORG_ID   INTEGER,
  EMAIL_ID      TEXT,
  MOBILE_NUMBER TEXT,
  DESIGNATION   TEXT,
  CREATED_DATE  INTEGER);  -- epoch seconds (read with getInt)

CREATE TABLE MY_SCANS (
  ID       INTEGER PRIMARY KEY AUTOINCREMENT,
  ORG_ID   INTEGER,
  ORG_INFO TEXT);  -- JSON of an OrganizationPojo

CREATE TABLE EXHIBITORS (
  ORG_ID INTEGER);

CREATE TABLE ANALYTICA_CONFERENCE (
  ID                 INTEGER PRIMARY KEY AUTOINCREMENT,
  TITLE              TEXT,
  TITLE_DESC         TEXT,
  TIME_SLOT          TEXT,
  SCHEDULE_DATE      TEXT,
  SCHEDULE_TIME      TEXT,
  SCHEDULE_TIME_END  TEXT,
  SCHEDULE_TIME_LONG INTEGER);  -- start time, epoch milliseconds

INSERT INTO ANALYTICA_CONFERENCE (ID, TITLE, TITLE_DESC, TIME_SLOT, SCHEDULE_DATE, SCHEDULE_TIME, SCHEDULE_TIME_END, SCHEDULE_TIME_LONG) VALUES
  (1, 'Opening session', 'Welcome and overview of the fair', '10:00 AM - 11:00 AM', '07 October 2030', '10:00 AM', '11:00 AM', 1917577800000),
  (2, 'Quality control in the laboratory', 'Methods and instruments for routine analysis', '11:30 AM - 12:30 PM', '07 October 2030', '11:30 AM', '12:30 PM', 1917583200000),
  (3, 'Packaging for pharmaceuticals', 'Materials, machines and regulations', '02:00 PM - 03:00 PM', '08 October 2030', '02:00 PM', '03:00 PM', 1917678600000);
