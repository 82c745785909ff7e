-- Stand-in for the shop server's procedure YZG_SaleSort 'b','e',yid (the best sellers of shop yid,
-- of every shop for the head office): the 30 products sold most between b and e in retail bills
-- (billtype 12, billstate 6). Rows: p_id, name, quantity, taxtotal, salecount (bills).
WITH a AS (SELECT ? AS b, ? AS e, ? AS yid),
scope AS (SELECT company_id FROM company, a WHERE company_id = a.yid
    OR a.yid IN (SELECT company_id FROM company WHERE IsZBCompany = 1))
SELECT d.p_id, p.name, total(d.quantity) AS qty, round(total(d.taxtotal), 2) AS amount,
  count(DISTINCT i.billid)
FROM billidx i JOIN b_productdetail d ON d.billid = i.billid
  JOIN ProductInfo p ON p.Product_ID = d.p_id, a
WHERE i.billtype = 12 AND i.billstate = 6 AND i.y_id IN scope
  AND datetime(i.billdate) BETWEEN datetime(a.b) AND datetime(a.e)
GROUP BY d.p_id, p.name ORDER BY qty DESC, amount DESC, d.p_id LIMIT 30;
