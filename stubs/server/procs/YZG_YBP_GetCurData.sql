-- Stand-in for the shop server's procedure YZG_YBP_GetCurData yid (the dashboard's figures of
-- today). Sales are retail bills (billtype 12, billstate 6); the head office sees every shop.
-- One row: saleTotal, saleGross, saleGrossRate, vipTotal, vipRate, billCount, billCountTotal
-- (the average bill), newVip (cards first used today), lastDays and pleQty (the last stock
-- request, billtype 70: days ago and its lines), lastTranDays and tranQty (the last bill made
-- from a transfer, Dts_BillID > 0; -1 when none), zzDays (stock cost over the daily cost of
-- the last 30 days' sales).
WITH a AS (SELECT ? AS yid),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
sale AS (SELECT i.billid, date(i.billdate) AS day, i.VIPCardID, d.taxtotal, d.costtotal
    FROM billidx i JOIN b_productdetail d ON d.billid = i.billid
    WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope),
t AS (SELECT ifnull(sum(taxtotal), 0) AS total, ifnull(sum(taxtotal - costtotal), 0) AS gross,
    ifnull(sum(CASE WHEN VIPCardID > 0 THEN taxtotal END), 0) AS vip, count(DISTINCT billid) AS bills
    FROM sale WHERE day = date('now', 'localtime')),
ple AS (SELECT billid, date(billdate) AS day FROM billidx WHERE billtype = 70 AND y_id IN scope
    ORDER BY billdate DESC, billid DESC LIMIT 1),
tran AS (SELECT billid, date(billdate) AS day FROM billidx WHERE Dts_BillID > 0 AND y_id IN scope
    ORDER BY billdate DESC, billid DESC LIMIT 1)
SELECT round(total, 2), round(gross, 2), round(ifnull(gross * 100 / nullif(total, 0), 0), 2),
  round(vip, 2), round(ifnull(vip * 100 / nullif(total, 0), 0), 2), bills,
  round(ifnull(total / nullif(bills, 0), 0), 2),
  (SELECT count(*) FROM (SELECT min(day) AS first FROM sale WHERE VIPCardID > 0 GROUP BY VIPCardID)
    WHERE first = date('now', 'localtime')),
  ifnull((SELECT CAST(julianday('now', 'localtime', 'start of day') - julianday(day) AS INTEGER) FROM ple), -1),
  ifnull((SELECT CAST(julianday('now', 'localtime', 'start of day') - julianday(day) AS INTEGER) FROM tran), -1),
  (SELECT count(*) FROM b_productdetail WHERE billid IN (SELECT billid FROM ple)),
  (SELECT count(*) FROM b_productdetail WHERE billid IN (SELECT billid FROM tran)),
  ifnull((SELECT CAST(round(sum(costtotal) / nullif((SELECT sum(costtotal) FROM sale
      WHERE day > date('now', 'localtime', '-30 days')) / 30, 0)) AS INTEGER)
    FROM s_storehouse WHERE y_id IN scope), 0)
FROM t;
