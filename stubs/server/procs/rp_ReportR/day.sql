-- Stand-in for the shop server's procedure rp_ReportR 'b','e','','(day);',yid,mode: sales
-- analysis by day, of shop yid (of every shop for the head office) between b and e, in retail
-- bills (billtype 12, billstate 6).
-- Rows: day, total, gross, salecount (products), grossrate, quantity,
-- viptotal, viprate, costtotal, costprice, price, billcount, avgbilltotal, avgbillSaleCount.
WITH a AS (SELECT ? AS b, ? AS e, ? AS x, ? AS grp, ? AS yid, ? AS mode),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
sale AS (SELECT i.billid, i.billdate, i.y_id, i.e_id, i.c_id, i.VIPCardID, d.p_id, d.supply_id, d.quantity,
    d.taxtotal, d.costtotal FROM billidx i JOIN b_productdetail d ON d.billid = i.billid, a
    WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope
    AND datetime(i.billdate) BETWEEN datetime(a.b) AND datetime(a.e)),
grp AS (SELECT s.*, date(s.billdate) AS id, date(s.billdate) AS name FROM sale s)
SELECT g.name, round(total(g.taxtotal), 2), round(total(g.taxtotal - g.costtotal), 2),
  count(DISTINCT g.p_id),
  round(ifnull(total(g.taxtotal - g.costtotal) * 100 / nullif(total(g.taxtotal), 0), 0), 2), total(g.quantity),
  round(total(CASE WHEN g.VIPCardID > 0 THEN g.taxtotal END), 2),
  round(ifnull(total(CASE WHEN g.VIPCardID > 0 THEN g.taxtotal END) * 100 / nullif(total(g.taxtotal), 0), 0), 2),
  round(total(g.costtotal), 2), round(ifnull(total(g.costtotal) / nullif(total(g.quantity), 0), 0), 2),
  round(ifnull(total(g.taxtotal) / nullif(total(g.quantity), 0), 0), 2), count(DISTINCT g.billid),
  round(total(g.taxtotal) / count(DISTINCT g.billid), 2), round(count(*) * 1.0 / count(DISTINCT g.billid), 2)
FROM grp g GROUP BY g.id, g.name ORDER BY g.id;
