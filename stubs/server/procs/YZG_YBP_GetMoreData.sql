-- Stand-in for the shop server's procedure YZG_YBP_GetMoreData 'b1','e1','b2','e2','b3','e3',yid
-- (the dashboard's bar charts): retail sales (billtype 12, billstate 6) of shop yid, or of every
-- shop for the head office, in three periods. One row: saleTotal 1-3, saleVip 1-3 (bills with a
-- member card), saleCash 1-3 (bills without one), grossTotal 1-3, billCount 1-3.
WITH a AS (SELECT ? AS b1, ? AS e1, ? AS b2, ? AS e2, ? AS b3, ? AS e3, ? AS yid),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
sale AS (SELECT i.billid, datetime(i.billdate) AS at, i.VIPCardID, d.taxtotal, d.costtotal
    FROM billidx i JOIN b_productdetail d ON d.billid = i.billid
    WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope),
p AS (SELECT sale.*, CASE WHEN at BETWEEN datetime(b1) AND datetime(e1) THEN 1
      WHEN at BETWEEN datetime(b2) AND datetime(e2) THEN 2
      WHEN at BETWEEN datetime(b3) AND datetime(e3) THEN 3 END AS n FROM sale, a)
SELECT
  round(total(CASE n WHEN 1 THEN taxtotal END), 2), round(total(CASE n WHEN 2 THEN taxtotal END), 2),
  round(total(CASE n WHEN 3 THEN taxtotal END), 2),
  round(total(CASE WHEN n = 1 AND VIPCardID > 0 THEN taxtotal END), 2),
  round(total(CASE WHEN n = 2 AND VIPCardID > 0 THEN taxtotal END), 2),
  round(total(CASE WHEN n = 3 AND VIPCardID > 0 THEN taxtotal END), 2),
  round(total(CASE WHEN n = 1 AND VIPCardID <= 0 THEN taxtotal END), 2),
  round(total(CASE WHEN n = 2 AND VIPCardID <= 0 THEN taxtotal END), 2),
  round(total(CASE WHEN n = 3 AND VIPCardID <= 0 THEN taxtotal END), 2),
  round(total(CASE n WHEN 1 THEN taxtotal - costtotal END), 2),
  round(total(CASE n WHEN 2 THEN taxtotal - costtotal END), 2),
  round(total(CASE n WHEN 3 THEN taxtotal - costtotal END), 2),
  count(DISTINCT CASE n WHEN 1 THEN billid END), count(DISTINCT CASE n WHEN 2 THEN billid END),
  count(DISTINCT CASE n WHEN 3 THEN billid END)
FROM p;
