-- prescription1227.db: the short formulary (PrescriptionDao), read by SelectLevelPre and
-- LevelSubNameSelectPre. Built by build_assets.py into ../assets/prescription1227.zip.
-- Plain UTF-8 texts. medicinelist.uid = medicinecat.uid; keyword is the id of the formula's page
-- on the server (gethtmldetail).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('zh_CN');
CREATE TABLE medicinecat (uid INTEGER PRIMARY KEY, catname TEXT, isbuy INTEGER DEFAULT 0, totallevel INTEGER);
INSERT INTO medicinecat VALUES (1, '解表剂', 0, 3);
INSERT INTO medicinecat VALUES (2, '清热剂', 0, 3);
INSERT INTO medicinecat VALUES (3, '补益剂', 0, 3);
CREATE TABLE medicinelist (uid INTEGER, subuid INTEGER, prescriptionname TEXT, effect TEXT, indications TEXT, treatmentpoints TEXT, songdecision TEXT, keyword TEXT);
INSERT INTO medicinelist VALUES (1, 1, '麻黄汤', '发汗解表，宣肺平喘。', '外感风寒表实证。恶寒发热，头身疼痛，无汗而喘，舌苔薄白，脉浮紧。', '麻黄配桂枝，发汗解表；麻黄配杏仁，宣降肺气。', '麻黄汤中用桂枝，杏仁甘草四般施。发热恶寒头项痛，喘而无汗服之宜。', 'fj0101');
INSERT INTO medicinelist VALUES (1, 2, '桂枝汤', '解肌发表，调和营卫。', '外感风寒表虚证。恶风发热，汗出头痛，鼻鸣干呕，苔白不渴，脉浮缓。', '桂枝配芍药，一散一收，调和营卫。', '桂枝汤治太阳风，芍药甘草姜枣同。解肌发表调营卫，表虚有汗此为功。', 'fj0102');
INSERT INTO medicinelist VALUES (1, 3, '银翘散', '辛凉透表，清热解毒。', '温病初起。发热，微恶风寒，无汗或有汗不畅，头痛口渴，咳嗽咽痛，脉浮数。', '金银花、连翘并用，既辛凉透邪，又清热解毒。', '银翘散主上焦疴，竹叶荆牛豉薄荷。甘桔芦根凉解法，清疏风热煮无过。', 'fj0103');
INSERT INTO medicinelist VALUES (2, 1, '白虎汤', '清热生津。', '气分热盛证。壮热面赤，烦渴引饮，汗出恶热，脉洪大有力。', '石膏配知母，清热生津之力倍增。', '白虎膏知甘草粳，气分大热此方清。热渴汗出脉洪大，加入人参气津生。', 'fj0201');
INSERT INTO medicinelist VALUES (2, 2, '黄连解毒汤', '泻火解毒。', '三焦火毒证。大热烦躁，口燥咽干，错语不眠，小便黄赤，舌红苔黄，脉数有力。', '苦寒直折，清泻三焦火毒。', '黄连解毒汤四味，黄芩黄柏栀子备。躁狂大热呕不眠，吐衄斑黄均可为。', 'fj0202');
INSERT INTO medicinelist VALUES (2, 3, '清营汤', '清营解毒，透热养阴。', '热入营分证。身热夜甚，神烦少寐，时有谵语，舌绛而干，脉细数。', '透热转气，使营分之热转出气分而解。', '清营汤是鞠通方，热入心包营血伤。角地银翘玄连竹，丹麦清热更护阴。', 'fj0203');
INSERT INTO medicinelist VALUES (3, 1, '四君子汤', '益气健脾。', '脾胃气虚证。面色萎白，语声低微，气短乏力，食少便溏，舌淡苔白，脉虚弱。', '人参为君，甘温益气，健脾养胃。', '四君子汤中和义，参术茯苓甘草比。益以夏陈名六君，祛痰补气阳虚饵。', 'fj0301');
INSERT INTO medicinelist VALUES (3, 2, '补中益气汤', '补中益气，升阳举陷。', '脾虚气陷证。饮食减少，体倦肢软，少气懒言，脱肛，子宫脱垂，久泻久痢。', '重用黄芪，配人参、白术补气健脾，升麻、柴胡升阳举陷。', '补中益气芪术陈，升柴参草当归身。虚劳内伤功独擅，亦治阳虚外感因。', 'fj0302');
INSERT INTO medicinelist VALUES (3, 3, '六味地黄丸', '滋补肝肾。', '肝肾阴虚证。腰膝酸软，头晕目眩，耳鸣耳聋，盗汗遗精，舌红少苔，脉沉细数。', '三补三泻，以补为主。', '六味地黄益肾肝，茱薯丹泽地苓专。阴虚火旺加知柏，养肝明目杞菊煎。', 'fj0303');
