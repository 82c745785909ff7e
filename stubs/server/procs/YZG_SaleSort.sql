-- exec YZG_SaleSort 'begin','end',yid: the products a shop (the head office 2: every shop) sold
-- from begin to end, most sold first: p_id, name, quantity, total, number of bills.
SELECT r.p_id, p.name, sum(r.quantity), sum(r.total), count(DISTINCT r.billid)
FROM r_sale_p r JOIN ProductInfo p ON p.Product_ID = r.p_id
WHERE r.billdate BETWEEN substr(?1, 1, 10) AND substr(?2, 1, 10) AND (?3 = 2 OR r.y_id = ?3)
GROUP BY r.p_id, p.name ORDER BY sum(r.quantity) DESC, r.p_id
