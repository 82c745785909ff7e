-- Sample data of the stand-in shop server, loaded after the app's schema src/main/sql/hdnewboss.sql.
-- Head office company 2 (its prices stored under Y_id 0), shops 3 and 4; sales are retail bills
-- (billtype 12, billstate 6) over the last 120 days, two rows each.

INSERT INTO company (company_id, class_id, parent_id, child_number, child_count, Isdir, code, name, PinYin, alias,
  CompanyType, Cid, deleted, opaddress, postcode, tel, manager, email, prefix, comment, IsZBCompany, IsStartUse,
  IsSelfDB, IsSelfFinance, DefSid, DefEid, DefMakeEid, IndexNo, ModifyDate) VALUES
(2, '000001', '000000', 0, 0, 0, '01', '总部', 'ZB', '', 0, 0, 0, '中山路1号', '100000', '010-1000001', '刘总', '', 'ZB', '', 1, 1, 1, 1, 1, 2, 2, '1', '2026-01-01'),
(3, '000002', '000000', 0, 0, 0, '02', '一分店', 'YFD', '', 1, 4, 0, '人民路8号', '100001', '010-1000002', '张店长', '', 'YF', '', 0, 1, 0, 0, 2, 3, 3, '2', '2026-01-01'),
(4, '000003', '000000', 0, 0, 0, '03', '二分店', 'EFD', '', 1, 5, 0, '解放路9号', '100002', '010-1000003', '王店长', '', 'EF', '', 0, 1, 0, 0, 3, 5, 5, '3', '2026-01-01');

INSERT INTO employees (emp_id, class_id, parent_id, Isdir, child_number, child_count, name, alias, Code, dep_id, phone,
  address, preFix, comment, aplimit, arlimit, aptotal, artotal, discountlimit, ls, th, pinyin, deleted, LowPrice,
  HighPrice, Study, Duty, GraduateDate, Teach, szWork, InDate, RowIndex, IdCard, Y_id, IndexNo, birthday, ModifyDate) VALUES
(2, '000001', '000000', 0, 0, 0, '管理员', '', '001', 0, '13800000002', '', '', '', 0, 0, 0, 0, 0, 0, 0, 'GLY', 0, 0, 0, '', '经理', '', '', '', '2020-01-01', 1, '', 2, '1', '1980-01-01', '2026-01-01'),
(3, '000002', '000000', 0, 0, 0, '张店长', '', '002', 0, '13800000003', '', '', '', 0, 0, 0, 0, 0, 0, 0, 'ZDZ', 0, 0, 0, '', '店长', '', '', '', '2021-03-01', 2, '', 3, '2', '1985-05-05', '2026-01-01'),
(4, '000003', '000000', 0, 0, 0, '李店员', '', '003', 0, '13800000004', '', '', '', 0, 0, 0, 0, 0, 0, 0, 'LDY', 0, 0, 0, '', '店员', '', '', '', '2022-06-01', 3, '', 3, '3', '1995-06-06', '2026-01-01'),
(5, '000004', '000000', 0, 0, 0, '王店长', '', '004', 0, '13800000005', '', '', '', 0, 0, 0, 0, 0, 0, 0, 'WDZ', 0, 0, 0, '', '店长', '', '', '', '2021-04-01', 4, '', 4, '4', '1986-07-07', '2026-01-01'),
(6, '000005', '000000', 0, 0, 0, '赵店员', '', '005', 0, '13800000006', '', '', '', 0, 0, 0, 0, 0, 0, 0, 'ZDY', 0, 0, 0, '', '店员', '', '', '', '2023-01-01', 5, '', 4, '5', '1998-08-08', '2026-01-01');

-- employee 6 has no login
INSERT INTO users (e_id, loginpass) VALUES (2, '123'), (3, '123'), (4, '456'), (5, '123');

-- 14 flags: YBP, SHOPSORT, SALESORT, PROQRY, SALEANALYZE, MONEYOUT, MONEYIN, NEWPRO, ADDPRO, SYSNOTICE,
-- PRICECHG, PLEGOOD, CHECKSTOCK, BUYORDER; employee 4 has fewer
INSERT INTO px_Limit_HDBoss (e_id, LimitStr) VALUES
(2, '1,1,1,1,1,1,1,1,1,1,1,1,1,1'), (3, '1,1,1,1,1,1,1,1,1,1,1,1,1,1'),
(4, '0,0,1,1,0,0,0,1,0,0,0,1,1,0'), (5, '1,1,1,1,1,1,1,1,1,1,1,1,1,1');

INSERT INTO clients (client_id, class_id, parent_id, Isdir, child_number, child_count, code, name, alias, region_id,
  phone_number, address, zipcode, contact_personal, tax_number, acount_number, credit_total, pinyin, sklimit,
  artotal, aptotal, comment, csflag, deleted, e_id, InputDate, IndexNo, ModifyDate, pricetype, FirstCheck) VALUES
(1, '000001', '000000', 0, 0, 0, 'GY01', '东方医药公司', '', 0, '010-2000001', '东城区1号', '', '陈经理', '', '', 0, 'DFYYGS', 0, 0, 0, '', 1, 0, 2, '2025-01-01', '1', '2026-01-01', 0, 1),
(2, '000002', '000000', 0, 0, 0, 'GY02', '南方药业公司', '', 0, '010-2000002', '西城区2号', '', '周经理', '', '', 0, 'NFYYGS', 0, 0, 0, '', 1, 0, 2, '2025-01-01', '2', '2026-01-01', 0, 1),
(3, '000003', '000000', 0, 0, 0, 'KH01', '康宁诊所', '', 0, '010-2000003', '朝阳区3号', '', '吴医生', '', '', 0, 'KNZS', 0, 0, 0, '', 2, 0, 3, '2025-01-01', '3', '2026-01-01', 0, 1),
-- the shops as the head office's clients (company.Cid): a stock request is made out to the shop's own
(4, '000004', '000000', 0, 0, 0, 'MD02', '一分店', '', 0, '010-1000002', '人民路8号', '', '张店长', '', '', 0, 'YFD', 0, 0, 0, '', 2, 0, 2, '2025-01-01', '4', '2026-01-01', 0, 1),
(5, '000005', '000000', 0, 0, 0, 'MD03', '二分店', '', 0, '010-1000003', '解放路9号', '', '王店长', '', '', 0, 'EFD', 0, 0, 0, '', 2, 0, 2, '2025-01-01', '5', '2026-01-01', 0, 1);

INSERT INTO storages (storage_id, class_id, parent_id, child_number, child_count, IsDir, name, alias, code, Comment,
  address, PinYin, BillFix, deleted, Y_id, IndexNo, ModifyDate) VALUES
(1, '000001', '000000', 0, 0, 0, '总部仓库', '', 'CK01', '', '', 'ZBCK', '', 0, 2, '1', '2026-01-01'),
(2, '000002', '000000', 0, 0, 0, '一分店仓库', '', 'CK02', '', '', 'YFDCK', '', 0, 3, '2', '2026-01-01'),
(3, '000003', '000000', 0, 0, 0, '二分店仓库', '', 'CK03', '', '', 'EFDCK', '', 0, 4, '3', '2026-01-01');

INSERT INTO location (loc_id, s_id, code, name, PinYin, alias, comment, deleted, ModifyDate, IndexNO, wa_id, LocType, Voluem) VALUES
(1, 1, 'A01', '总部A货架', 'ZBAHJ', '', '', 0, '2026-01-01', '1', 0, 0, 100),
(2, 2, 'A01', '一店A货架', 'YDAHJ', '', '', 0, '2026-01-01', '2', 0, 0, 50),
(3, 2, 'B01', '一店B货架', 'YDBHJ', '', '', 0, '2026-01-01', '3', 0, 0, 50),
(4, 3, 'A01', '二店A货架', 'EDAHJ', '', '', 0, '2026-01-01', '4', 0, 0, 50);

INSERT INTO px_unit (unit_id, name, deleted) VALUES (1, '盒', 0), (2, '中包', 0), (3, '件', 0), (4, '瓶', 0), (5, '袋', 0);
INSERT INTO px_medtype (mt_id, name, deleted) VALUES (1, '片剂', 0), (2, '胶囊剂', 0), (3, '颗粒剂', 0), (4, '注射剂', 0);

-- three units each: the base unit, U1 and U2 with their rates
INSERT INTO ProductInfo (Product_ID, class_id, Parent_id, Isdir, Child_number, Child_count, deleted, PStates, Code, name,
  PinYin, alias, Standard, makearea, Factory, SupplierID, SupplierNo, EmpID, U_ID, U1_id, U2_id, U3_id, U1_RATE, U2_RATE,
  U3_RATE, InputMan, InputDate, IsIntegral, CustomPro1, CustomPro2, CustomPro3, CustomPro4, CustomPro5, comment, UName,
  U1Name, U2Name, U3Name, rName, barCode1, barunitid1, barunitname1, barCode2, barunitid2, barunitname2, Medtype,
  costmode, IsStore, StorageCon, YHtype, RegisterNo, trademark, BulidNo, OTCFlag, Permitcode, firstsale, gmp,
  IsInsurance, BaseMed, OTCtype) VALUES
(1, '000001', '000000', 0, 0, 0, 0, 0, 'YP001', '阿莫西林胶囊', 'AMXLJN', '', '0.25g*24粒', '山东', '东方制药有限公司', 1, '', 2, 1, 2, 3, 0, 10, 100, 0, 2, datetime('now','localtime','-100 days'), 1, '', '', '', '', '', '', '盒', '中包', '件', '', '抗生素', '6901234567892', 1, '盒', '6901234567893', 2, '中包', 2, 0, 1, '阴凉干燥', 1, '', '', '', 1, '国药准字H20000001', 1, 1, 1, 0, 0),
(2, '000002', '000000', 0, 0, 0, 0, 0, 'YP002', '维生素C片', 'WSSCP', 'VC片', '0.1g*100片', '江苏', '南方药业有限公司', 2, '', 2, 4, 2, 3, 0, 10, 50, 0, 2, datetime('now','localtime','-80 days'), 1, '', '', '', '', '', '', '瓶', '中包', '件', '', '维生素', '6901234567908', 4, '瓶', '', 0, '', 1, 0, 1, '常温', 1, '', '', '', 2, '国药准字H20000002', 0, 1, 0, 0, 1),
(3, '000003', '000000', 0, 0, 0, 0, 0, 'YP003', '板蓝根颗粒', 'BLGKL', '', '10g*20袋', '广东', '东方制药有限公司', 1, '', 2, 5, 2, 3, 0, 20, 200, 0, 2, datetime('now','localtime','-20 days'), 1, '', '', '', '', '', '', '袋', '中包', '件', '', '中成药', '6901234567915', 5, '袋', '', 0, '', 3, 0, 1, '阴凉干燥', 1, '', '', '', 2, '国药准字Z20000003', 0, 1, 1, 1, 1),
(4, '000004', '000000', 0, 0, 0, 0, 0, 'YP004', '复方甘草片', 'FFGCP', '', '100片', '江苏', '南方药业有限公司', 2, '', 2, 4, 2, 3, 0, 10, 60, 0, 2, datetime('now','localtime','-10 days'), 1, '', '', '', '', '', '', '瓶', '中包', '件', '', '', '6901234567922', 4, '瓶', '', 0, '', 1, 0, 1, '常温', 1, '', '', '', 1, '国药准字H20000004', 0, 1, 0, 0, 0),
(5, '000005', '000000', 0, 0, 0, 0, 0, 'YP005', '布洛芬缓释胶囊', 'BLFHSJN', '', '0.3g*20粒', '天津', '北方制药有限公司', 1, '', 2, 1, 2, 3, 0, 10, 100, 0, 2, datetime('now','localtime','-5 days'), 1, '', '', '', '', '', '', '盒', '中包', '件', '', '解热镇痛', '6901234567939', 1, '盒', '', 0, '', 2, 0, 1, '常温', 1, '', '', '', 2, '国药准字H20000005', 1, 1, 1, 1, 1),
(6, '000006', '000000', 0, 0, 0, 0, 0, 'YP006', '葡萄糖注射液', 'PTTZSY', '', '250ml', '河北', '北方制药有限公司', 2, '', 2, 4, 2, 3, 0, 10, 40, 0, 2, datetime('now','localtime','-2 days'), 1, '', '', '', '', '', '', '瓶', '中包', '件', '', '大输液', '6901234567946', 4, '瓶', '', 0, '', 4, 0, 1, '常温', 1, '', '', '', 1, '国药准字H20000006', 0, 1, 1, 1, 0);

-- the text columns the app reads hold '' where a product has no such value
UPDATE ProductInfo SET barCode3 = '', barunitname3 = '', barCode4 = '', barunitname4 = '', barCode5 = '', barunitname5 = '';

CREATE TEMP TABLE tmp_price (p_id INTEGER, price REAL, cost REAL);
INSERT INTO tmp_price VALUES (1, 12.5, 8), (2, 6, 3.5), (3, 15, 9), (4, 8, 5), (5, 22, 14), (6, 4.5, 2.5);

INSERT INTO Px_price (P_id, U_id, UnitType, Y_id, retailPrice, PrePrice1, PrePrice2, Preprice3, VipPrice, gpPrice,
  glPrice, SpePrice, RecBuyPrice, LowSalePrice, ModifyDate)
SELECT u.pid, u.u_id, u.t, y.y_id, t.price * u.rate, round(t.price * u.rate * 0.95, 2), round(t.price * u.rate * 0.9, 2),
  round(t.price * u.rate * 0.85, 2), round(t.price * u.rate * 0.9, 2), 0, 0, 0, t.cost * u.rate, t.cost * u.rate, '2026-01-01'
FROM (SELECT Product_ID pid, 1 t, U_ID u_id, 1 rate FROM ProductInfo UNION ALL
      SELECT Product_ID, 2, U1_id, U1_RATE FROM ProductInfo UNION ALL
      SELECT Product_ID, 3, U2_id, U2_RATE FROM ProductInfo) u
JOIN tmp_price t ON t.p_id = u.pid JOIN (SELECT 0 y_id UNION SELECT 3 UNION SELECT 4) y
ORDER BY y.y_id, u.pid, u.t;

-- two batches of each product in each company's storage
INSERT INTO s_storehouse (st_id, y_id, p_id, s_id, quantity, costprice, costtotal, batchcode, productdate, validdate,
  supply_id, l_id, islargess, storeflag, indate, batchState, batchEx1, batchEx2, batchEx3, batchEx4, batchEx5, batchbarcode)
SELECT p.p_id * 100 + s.storage_id * 10 + b.n, s.Y_id, p.p_id, s.storage_id, 20 * b.n + p.p_id, p.cost,
  p.cost * (20 * b.n + p.p_id), '2025' || printf('%02d', p.p_id) || b.n, '2025-0' || b.n || '-01', '2027-0' || b.n || '-01',
  1 + p.p_id % 2, (SELECT min(loc_id) FROM location WHERE location.s_id = s.storage_id), 0, 0, '2025-0' || b.n || '-15',
  0, '', '', '', '', '', ''
FROM tmp_price p JOIN storages s JOIN (SELECT 1 n UNION SELECT 2) b;

INSERT INTO billidx (billid, billdate, billnumber, billtype, a_id, c_id, e_id, d_id, ss_id, sd_id, u_id, billtotal,
  ssmoney, billqty, jsflag, jsye, billstate, order_id, auditman, note, summary, isAjust, y_id, draftbillid, Flag,
  Shop_ID, VIPCardID, WholeQty, OddQty, PriceType, Dts_y_id)
WITH RECURSIVE d(n) AS (SELECT 0 UNION ALL SELECT n + 1 FROM d WHERE n < 119)
SELECT 1000 + d.n * 2 + c.company_id - 3, date('now', 'localtime', '-' || d.n || ' days'),
  'LS-' || c.company_id || '-' || (1000 + d.n), 12, 0, 0, c.DefEid, 0, c.DefSid, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, '', '',
  0, c.company_id, 0, 0, c.company_id, CASE WHEN d.n % 3 = 0 THEN 1 ELSE 0 END, 0, 0, 0, 0
FROM d JOIN company c ON c.company_id IN (3, 4);

INSERT INTO b_productdetail (billid, p_id, unitid, quantity, price, total, discount, discountprice, discounttotal,
  taxrate, taxprice, taxtotal, taxmoney, costprice, costtotal, ss_id, sd_id, ls_id, ld_id, supply_id, batchcode,
  batchState, rowe_id, islargess, rowIndex, iotag, WholeQty, OddQty)
SELECT i.billid, t.p_id, p.U_ID, q.qty, t.price, q.qty * t.price, 1, t.price, q.qty * t.price, 0, t.price,
  q.qty * t.price, 0, t.cost, q.qty * t.cost, i.ss_id, 0, 0, 0, 0, '2025' || printf('%02d', t.p_id) || '1', 0, i.e_id, 0,
  q.r, -1, 0, q.qty
FROM (SELECT billid, ss_id, e_id, r, k, 1 + (billid / 2 + r) % 3 qty FROM billidx
      JOIN (SELECT 1 r, 0 k UNION SELECT 2, 3) WHERE billtype = 12) q
JOIN billidx i ON i.billid = q.billid
JOIN tmp_price t ON t.p_id = (i.billid + q.k) % 6 + 1
JOIN ProductInfo p ON p.Product_ID = t.p_id
WHERE i.billtype = 12;

UPDATE billidx SET billtotal = (SELECT sum(taxtotal) FROM b_productdetail d WHERE d.billid = billidx.billid),
  billqty = (SELECT sum(quantity) FROM b_productdetail d WHERE d.billid = billidx.billid)
WHERE billtype = 12;
UPDATE billidx SET ssmoney = billtotal WHERE billtype = 12;
DROP TABLE tmp_price;

-- what NewPro reads on the server: the sales rows and the products
CREATE VIEW r_sale_p AS SELECT i.billid, i.billdate, i.y_id, i.e_id, d.p_id, d.quantity, d.taxtotal AS total,
  d.costtotal FROM billidx i JOIN b_productdetail d ON d.billid = i.billid WHERE i.billtype = 12 AND i.billstate = 6;
CREATE VIEW vw_pos_ProductInfo AS SELECT * FROM ProductInfo WHERE deleted = 0;
