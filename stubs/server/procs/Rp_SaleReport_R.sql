-- Stand-in for the shop server's procedure Rp_SaleReport_R (the daily sales report) with its 16
-- arguments: mode, begin, end, hourbegin, hourend, FactoryCode, Brand_id, Class1_id, class2_id,
-- class3_sn, class4_sn, PayCodeList, typecount, numbertype, Company_id, min. It reports the days
-- from begin's date to end's date, sales made from hourbegin to before hourend, of shop Company_id
-- (of every shop for the head office), in retail bills (billtype 12, billstate 6); the product and
-- payment filters it is given empty are not applied. A row per day: billdate, y_id, shop name (or
-- the head office's), product kinds, lines, quantity, total, costtotal, gross, gross rate, bill
-- count, average bill, average lines per bill, member bills, total without a card, largest bill,
-- smallest bill, first sale, last sale, viptotal.
WITH r AS (SELECT ? AS mode, ? AS b, ? AS e, ? AS hb, ? AS he, ? AS factory, ? AS brand, ? AS c1, ? AS c2,
    ? AS c3, ? AS c4, ? AS paycodes, ? AS typecount, ? AS numbertype, ? AS yid, ? AS minimum),
-- the dates as 'yyyy-MM-dd', also from the unpadded 'yyyy-M-d' the screen may send
a AS (SELECT r.*, printf('%s-%02d-%02d', substr(b, 1, 4), CAST(substr(b, 6) AS INTEGER),
      CAST(substr(b, 6 + instr(substr(b, 6), '-')) AS INTEGER)) AS bday,
    printf('%s-%02d-%02d', substr(e, 1, 4), CAST(substr(e, 6) AS INTEGER),
      CAST(substr(e, 6 + instr(substr(e, 6), '-')) AS INTEGER)) AS eday FROM r),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
sale AS (SELECT i.billid, datetime(i.billdate) AS at, i.VIPCardID, d.p_id, d.quantity, d.taxtotal, d.costtotal
    FROM billidx i JOIN b_productdetail d ON d.billid = i.billid, a
    WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope
    AND date(i.billdate) BETWEEN a.bday AND a.eday
    AND CAST(strftime('%H', i.billdate) AS INTEGER) >= a.hb AND CAST(strftime('%H', i.billdate) AS INTEGER) < a.he),
bill AS (SELECT billid, date(at) AS day, total(taxtotal) AS total FROM sale GROUP BY billid)
SELECT date(s.at) || ' 00:00:00' AS day, a.yid, (SELECT name FROM company WHERE company_id = a.yid),
  count(DISTINCT s.p_id), count(*), total(s.quantity), round(total(s.taxtotal), 2), round(total(s.costtotal), 2),
  round(total(s.taxtotal - s.costtotal), 2),
  round(ifnull(total(s.taxtotal - s.costtotal) * 100 / nullif(total(s.taxtotal), 0), 0), 2),
  count(DISTINCT s.billid), round(total(s.taxtotal) / count(DISTINCT s.billid), 2),
  round(count(*) * 1.0 / count(DISTINCT s.billid), 2), count(DISTINCT CASE WHEN s.VIPCardID > 0 THEN s.billid END),
  round(total(CASE WHEN s.VIPCardID <= 0 THEN s.taxtotal END), 2),
  (SELECT round(max(total), 2) FROM bill WHERE bill.day = date(s.at)),
  (SELECT round(min(total), 2) FROM bill WHERE bill.day = date(s.at)),
  min(time(s.at)), max(time(s.at)), round(total(CASE WHEN s.VIPCardID > 0 THEN s.taxtotal END), 2)
FROM sale s, a GROUP BY date(s.at) ORDER BY date(s.at);
