-- Stand-in for the app's "mmi" MySQL host (leads over JDBC): loaded into a local MariaDB by
-- stubs/mariadb/start.sh. Creates database mmi, table SCAN_LEAD with the columns that
-- FragmentScannedOrgs reads/deletes and SendScanToServerService inserts, and the local user the
-- app connects as (system property expo.db=127.0.0.1:3306,mmi,mmi-local). Safe to load again:
-- it keeps existing rows and resets the user's password and grants.
CREATE DATABASE IF NOT EXISTS mmi;

CREATE TABLE IF NOT EXISTS mmi.SCAN_LEAD (
  ID            INT AUTO_INCREMENT PRIMARY KEY,
  ORG_ID        INT,
  PERSON_NAME   VARCHAR(255),
  DESIGNATION   VARCHAR(255),
  COMPANY_NAME  VARCHAR(255),
  LOCATION      VARCHAR(255),
  EMAIL_ID      VARCHAR(255),
  MOBILE_NUMBER VARCHAR(64),
  CREATED_DATE  BIGINT
);

CREATE OR REPLACE USER 'mmi'@'localhost' IDENTIFIED BY 'mmi-local';
CREATE OR REPLACE USER 'mmi'@'127.0.0.1' IDENTIFIED BY 'mmi-local';
GRANT SELECT, INSERT, UPDATE, DELETE ON mmi.* TO 'mmi'@'localhost';
GRANT SELECT, INSERT, UPDATE, DELETE ON mmi.* TO 'mmi'@'127.0.0.1';
FLUSH PRIVILEGES;
