INSERT INTO tenant VALUES ('t1', 'A&B', TRUE), ('t2', 'Other', FALSE), ('t3', 'Foreign', FALSE);
INSERT INTO tenant_member VALUES ('t1', 'p1'), ('t2', 'p1');
INSERT INTO person_setting VALUES ('p1', 'GERMAN');
