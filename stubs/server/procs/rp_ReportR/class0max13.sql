-- Stand-in for the shop server's procedure rp_ReportR 'b','e','','class0(max(13));',yid,mode: sales
-- analysis by record date, of shop yid (of every shop for the head office) between b and e, in retail
-- bills (billtype 12, billstate 6).
-- Rows (the product groupings' layout): id, name, total, gross, salecount (products),
-- grossrate, price, quantity, viptotal, viprate, costtotal, costprice, storeqty, storetotal
-- (the shop's stock of the group's products that sold).
-- The group is the month in which the product was recorded (InputDate).
WITH a AS (SELECT ? AS b, ? AS e, ? AS x, ? AS grp, ? AS yid, ? AS mode),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
sale AS (SELECT i.billid, i.VIPCardID, d.p_id, d.quantity, d.taxtotal, d.costtotal
    FROM billidx i JOIN b_productdetail d ON d.billid = i.billid, a
    WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope
    AND datetime(i.billdate) BETWEEN datetime(a.b) AND datetime(a.e)),
pro AS (SELECT p_id, total(quantity) AS qty, total(taxtotal) AS total, total(costtotal) AS cost,
    total(CASE WHEN VIPCardID > 0 THEN taxtotal END) AS vip FROM sale GROUP BY p_id),
grp AS (SELECT pro.*, strftime('%Y-%m', p.InputDate) AS id, strftime('%Y-%m', p.InputDate) AS name
    FROM pro JOIN ProductInfo p ON p.Product_ID = pro.p_id),
stock AS (SELECT p_id, total(quantity) AS qty, total(costtotal) AS cost FROM s_storehouse
    WHERE y_id IN scope GROUP BY p_id)
SELECT g.id, g.name, round(total(g.total), 2), round(total(g.total - g.cost), 2), count(*),
  round(ifnull(total(g.total - g.cost) * 100 / nullif(total(g.total), 0), 0), 2),
  round(ifnull(total(g.total) / nullif(total(g.qty), 0), 0), 2), total(g.qty), round(total(g.vip), 2),
  round(ifnull(total(g.vip) * 100 / nullif(total(g.total), 0), 0), 2), round(total(g.cost), 2),
  round(ifnull(total(g.cost) / nullif(total(g.qty), 0), 0), 2), total(s.qty), round(total(s.cost), 2)
FROM grp g LEFT JOIN stock s ON s.p_id = g.p_id GROUP BY g.id, g.name ORDER BY total(g.total) DESC, g.id;
