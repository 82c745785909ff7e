-- Stand-in for the shop server's procedure YZG_ProDetail pid,yid (one product at shop yid; the head
-- office sees every shop). One row: the retail price of the base unit (the shop's own, else the
-- head office's under Y_id 0), its gross rate in percent over the stock's cost price, the shop's
-- stock, the head office's stock, yesterday's quantity and amount, the last 30 days' quantity
-- and amount (retail bills: billtype 12, billstate 6).
WITH a AS (SELECT ? AS pid, ? AS yid),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
price AS (SELECT x.retailPrice AS price FROM Px_price x JOIN ProductInfo p ON p.Product_ID = x.P_id
    AND x.U_id = p.U_ID, a WHERE x.P_id = a.pid AND x.Y_id IN (a.yid, 0) ORDER BY x.Y_id DESC LIMIT 1),
cost AS (SELECT sum(costtotal) / nullif(sum(quantity), 0) AS cost FROM s_storehouse, a WHERE p_id = a.pid),
sale AS (SELECT date(i.billdate) AS day, d.quantity, d.taxtotal FROM billidx i
    JOIN b_productdetail d ON d.billid = i.billid, a
    WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope AND d.p_id = a.pid
    AND date(i.billdate) > date('now', 'localtime', '-30 days'))
SELECT round(ifnull((SELECT price FROM price), 0), 2),
  round(ifnull((SELECT (price - cost) * 100 / nullif(price, 0) FROM price, cost), 0), 2),
  (SELECT total(quantity) FROM s_storehouse, a WHERE p_id = a.pid AND y_id IN scope),
  (SELECT total(quantity) FROM s_storehouse, a WHERE p_id = a.pid
    AND y_id IN (SELECT company_id FROM company WHERE IsZBCompany = 1)),
  (SELECT total(quantity) FROM sale WHERE day = date('now', 'localtime', '-1 days')),
  (SELECT round(total(taxtotal), 2) FROM sale WHERE day = date('now', 'localtime', '-1 days')),
  (SELECT total(quantity) FROM sale), (SELECT round(total(taxtotal), 2) FROM sale);
