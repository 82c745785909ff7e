-- Data of the stand-in cloud service: the adverts (screen position 3 opening, 4-6 rolling; each
-- picture is a plain placeholder in its own colour) and a small catalogue of products.
CREATE TABLE advert (position INTEGER, pic_id INTEGER, rgb INTEGER);
INSERT INTO advert VALUES (3, 301, 13382451), (4, 401, 3381759), (5, 501, 3394611), (6, 601, 16750848);

CREATE TABLE product (Code TEXT, name TEXT, PinYin TEXT, alias TEXT, Standard TEXT, Modal TEXT,
  makearea TEXT, Factory TEXT, Permitcode TEXT, Validmonth TEXT, Validdays TEXT, PackStd TEXT,
  StorageCon TEXT, OTCFlag TEXT, GMP TEXT, OTCtype TEXT, YHtype TEXT, YHdays TEXT, trademark TEXT,
  RegisterNo TEXT, BulidNo TEXT, BaseMed_DTS TEXT, UName TEXT, MedName TEXT);
INSERT INTO product VALUES
('6901234567892', '阿莫西林胶囊', 'AMXLJN', '', '0.25g*24粒', '', '山东', '东方制药有限公司', '国药准字H20000001', '24', '0', '24粒/盒', '阴凉干燥', '1', '1', '0', '1', '90', '', '', '', '0', '盒', '胶囊剂'),
('6901234567908', '维生素C片', 'WSSCP', 'VC片', '0.1g*100片', '', '江苏', '南方药业有限公司', '国药准字H20000002', '36', '0', '100片/瓶', '常温', '2', '1', '1', '1', '180', '', '', '', '0', '瓶', '片剂'),
('6901234567915', '板蓝根颗粒', 'BLGKL', '', '10g*20袋', '', '广东', '东方制药有限公司', '国药准字Z20000003', '24', '0', '20袋/包', '阴凉干燥', '2', '1', '1', '1', '90', '', '', '', '0', '包', '颗粒剂'),
('6901234567922', '复方甘草片', 'FFGCP', '', '100片', '', '江苏', '南方药业有限公司', '国药准字H20000004', '36', '0', '100片/瓶', '常温', '1', '1', '0', '1', '180', '', '', '', '0', '瓶', '片剂');
