-- Stand-in for the shop server's procedure YZG_ShopSort 'b','e',yid (the shops' ranking between b
-- and e; yid, the shop the screen shows, finds its own row). Every company that is no folder is
-- ranked by its point: 60 for the highest sales amount and 40 for the highest gross, the others in
-- proportion (retail bills: billtype 12, billstate 6). Rows, point descending: rank, yid, name,
-- point, viptotal, total, gross, salecount (bills).
WITH a AS (SELECT ? AS b, ? AS e, ? AS yid),
shop AS (SELECT c.company_id, c.name, total(d.taxtotal) AS total, total(d.taxtotal - d.costtotal) AS gross,
    total(CASE WHEN i.VIPCardID > 0 THEN d.taxtotal END) AS vip, count(DISTINCT i.billid) AS bills
  FROM company c CROSS JOIN a
    LEFT JOIN billidx i ON i.y_id = c.company_id AND i.billtype = 12 AND i.billstate = 6
      AND datetime(i.billdate) BETWEEN datetime(a.b) AND datetime(a.e)
    LEFT JOIN b_productdetail d ON d.billid = i.billid
  WHERE c.Isdir = 0 AND c.deleted = 0 GROUP BY c.company_id, c.name),
pt AS (SELECT shop.*, round(ifnull(60 * total / nullif((SELECT max(total) FROM shop), 0), 0)
    + ifnull(40 * gross / nullif((SELECT max(gross) FROM shop), 0), 0), 2) AS point FROM shop)
SELECT row_number() OVER (ORDER BY point DESC, company_id), company_id, name, point, round(vip, 2),
  round(total, 2), round(gross, 2), bills
FROM pt ORDER BY point DESC, company_id;
