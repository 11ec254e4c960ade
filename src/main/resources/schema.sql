CREATE TABLE IF NOT EXISTS tenant (
  id VARCHAR PRIMARY KEY,
  name VARCHAR NOT NULL,
  translation_enabled BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE IF NOT EXISTS tenant_member (
  tenant_id VARCHAR NOT NULL,
  person_id VARCHAR NOT NULL,
  PRIMARY KEY (tenant_id, person_id)
);

CREATE TABLE IF NOT EXISTS person_setting (
  person_id VARCHAR PRIMARY KEY,
  translation_language VARCHAR
);
