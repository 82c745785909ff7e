CREATE TABLE px_unit (unit_id INTEGER, name TEXT, deleted INTEGER);
