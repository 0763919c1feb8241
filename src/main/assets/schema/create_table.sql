CREATE TABLE IF NOT EXISTS edu_train_subject ( 
id INTEGER PRIMARY KEY, 
name TEXT, 
project_id TEXT 
);
CREATE TABLE IF NOT EXISTS edu_train_category ( 
id INTEGER PRIMARY KEY, 
name TEXT, 
sub_id INTEGER, 
subject_ids TEXT 
);
CREATE TABLE IF NOT EXISTS edu_train_exercise ( 
id INTEGER PRIMARY KEY, 
title TEXT, 
item_options TEXT, 
item_keys TEXT, 
answer TEXT, 
type INTEGER, 
learn_exam_type INTEGER, 
category_id INTEGER, 
subject_ids TEXT, 
org_code TEXT, 
kind INTEGER, 
org_id INTEGER, 
occupation_type TEXT, 
lesson_ids TEXT 
);
