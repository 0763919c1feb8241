INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (1, '安全行车、文明驾驶基础知识', 1, '101,103,104');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (2, '道路交通安全法律、法规和规章', 1, '101,103,104');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (3, '机动车驾驶操作相关基础知识', 1, '102,105,108');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (4, '道路交通信号', 1, '102,105,108');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (5, '违法行为综合判断与案例分析', 3, '101,103,104');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (6, '安全行车常识', 3, '101,103,104');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (7, '恶劣气候和复杂道路条件下驾驶常识', 3, '102,105,108');
INSERT OR REPLACE INTO edu_train_category (id, name, sub_id, subject_ids) VALUES (8, '交通事故救护及常见危化品处置常识', 3, '102,105,108');
