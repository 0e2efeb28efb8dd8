-- internalmedicine1227.db: the short internal-medicine book (InternalMedicineDao), read by
-- SelectLevelMedicine and LevelSubNameSelectMedicile. Built by build_assets.py into
-- ../assets/internalmedicine1227.zip. Plain UTF-8 texts.
-- diseasesinfo: rows of one disease (parentid = diseases.did), grouped by diaid (the disease
-- pattern); keyword is the id of its page on the server (gethtmldetail), '' when there is none.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE diseases (did INTEGER PRIMARY KEY, dname TEXT, isbuy INTEGER DEFAULT 0);
INSERT INTO diseases VALUES (1, '肺系病证', 0);
INSERT INTO diseases VALUES (2, '脾胃病证', 0);
INSERT INTO diseases VALUES (3, '心系病证', 0);
CREATE TABLE diseasesinfo (parentid INTEGER, subid INTEGER, diaid INTEGER, dianame TEXT, typingid INTEGER, typingname TEXT, clinical TEXT, therapy TEXT, prescription TEXT, keyword TEXT);
INSERT INTO diseasesinfo VALUES (1, 1, 1, '感冒', 1, '风寒束表证', '恶寒重，发热轻，无汗，头痛，肢节酸疼，鼻塞声重，舌苔薄白，脉浮紧。', '辛温解表。', '荆防达表汤或荆防败毒散。', 'nk0101');
INSERT INTO diseasesinfo VALUES (1, 2, 1, '感冒', 2, '风热犯表证', '身热较著，微恶风，汗泄不畅，头胀痛，咽燥或咽喉乳蛾红肿疼痛，舌苔薄黄，脉浮数。', '辛凉解表。', '银翘散或葱豉桔梗汤。', 'nk0102');
INSERT INTO diseasesinfo VALUES (1, 3, 1, '感冒', 3, '暑湿伤表证', '身热，微恶风，汗少，肢体酸重，头昏重胀痛，胸闷脘痞，舌苔薄黄而腻，脉濡数。', '清暑祛湿解表。', '新加香薷饮。', '');
INSERT INTO diseasesinfo VALUES (1, 4, 2, '咳嗽', 4, '风寒袭肺证', '咳嗽声重，气急，咽痒，咳痰稀薄色白，常伴鼻塞、流清涕，舌苔薄白，脉浮紧。', '疏风散寒，宣肺止咳。', '三拗汤合止嗽散。', 'nk0104');
INSERT INTO diseasesinfo VALUES (1, 5, 2, '咳嗽', 5, '痰湿蕴肺证', '咳嗽反复发作，咳声重浊，痰多色白而黏，晨起为甚，胸闷脘痞，舌苔白腻，脉濡滑。', '燥湿化痰，理气止咳。', '二陈平胃散合三子养亲汤。', 'nk0105');
INSERT INTO diseasesinfo VALUES (2, 1, 3, '胃痛', 1, '寒邪客胃证', '胃痛暴作，恶寒喜暖，得温痛减，遇寒加重，口淡不渴，舌淡苔薄白，脉弦紧。', '温胃散寒，行气止痛。', '香苏散合良附丸。', 'nk0201');
INSERT INTO diseasesinfo VALUES (2, 2, 3, '胃痛', 2, '饮食伤胃证', '胃脘疼痛，胀满拒按，嗳腐吞酸，呕吐不消化食物，吐后痛减，舌苔厚腻，脉滑。', '消食导滞，和胃止痛。', '保和丸。', 'nk0202');
INSERT INTO diseasesinfo VALUES (2, 3, 3, '胃痛', 3, '肝气犯胃证', '胃脘胀痛，痛连两胁，遇烦恼则痛作或痛甚，嗳气矢气则痛舒，苔薄白，脉弦。', '疏肝解郁，理气止痛。', '柴胡疏肝散。', '');
INSERT INTO diseasesinfo VALUES (2, 4, 4, '泄泻', 4, '寒湿内盛证', '泄泻清稀，甚则如水样，脘闷食少，腹痛肠鸣，舌苔白或白腻，脉濡缓。', '芳香化湿，解表散寒。', '藿香正气散。', 'nk0204');
INSERT INTO diseasesinfo VALUES (2, 5, 4, '泄泻', 5, '脾胃虚弱证', '大便时溏时泻，迁延反复，食少，食后脘闷不舒，面色萎黄，神疲倦怠，舌淡苔白，脉细弱。', '健脾益气，化湿止泻。', '参苓白术散。', 'nk0205');
INSERT INTO diseasesinfo VALUES (3, 1, 5, '心悸', 1, '心虚胆怯证', '心悸不宁，善惊易恐，坐卧不安，少寐多梦而易惊醒，苔薄白，脉细略数或细弦。', '镇惊定志，养心安神。', '安神定志丸。', 'nk0301');
INSERT INTO diseasesinfo VALUES (3, 2, 5, '心悸', 2, '心血不足证', '心悸气短，头晕目眩，失眠健忘，面色无华，倦怠乏力，舌淡红，脉细弱。', '补血养心，益气安神。', '归脾汤。', 'nk0302');
