INSERT OR REPLACE INTO edu_train_subject (id, name, project_id) VALUES (101, '初次领证驾驶培训', '1');
INSERT OR REPLACE INTO edu_train_subject (id, name, project_id) VALUES (102, '继续教育', '3');
