/*
 * Holds fourteen yes/no permission flags for one employee and fills them in iniWithID. For eid 2
 * the method sets every flag directly. For any other id it queries one comma-separated LimitStr,
 * and getInfoFromCursor maps its first fourteen entries, in field order, onto the flags. All flags
 * start false, and a lookup that finds no row leaves them as they were.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;

import java.io.Serializable;

public class TPermission implements Serializable {
    private static final long serialVersionUID = -1043962604136815774L;
    /**
     * Flags are boxed Booleans that default to false. A caller that unboxes a getter result
     * depends on no setter having stored null.
     */
    private Boolean Permission_YBP = false;
    private Boolean Permission_SHOPSORT = false;
    private Boolean Permission_SALESORT = false;
    private Boolean Permission_PROQRY = false;
    private Boolean Permission_SALEANALYZE = false;
    private Boolean Permission_MONEYOUT = false;
    private Boolean Permission_MONEYIN = false;
    private Boolean Permission_NEWPRO = false;
    private Boolean Permission_ADDPRO = false;
    private Boolean Permission_SYSNOTICE = false;
    private Boolean Permission_PRICECHG = false;
    private Boolean Permission_PLEGOOD = false;
    private Boolean Permission_CHECKSTOCK = false;
    private Boolean Permission_BUYORDER = false;

    public Boolean getPermission_YBP() {
        return Permission_YBP;
    }

    public void setPermission_YBP(Boolean permission_YBP) {
        Permission_YBP = permission_YBP;
    }

    public Boolean getPermission_SHOPSORT() {
        return Permission_SHOPSORT;
    }

    public void setPermission_SHOPSORT(Boolean permission_SHOPSORT) {
        Permission_SHOPSORT = permission_SHOPSORT;
    }

    public Boolean getPermission_SALESORT() {
        return Permission_SALESORT;
    }

    public void setPermission_SALESORT(Boolean permission_SALESORT) {
        Permission_SALESORT = permission_SALESORT;
    }

    public Boolean getPermission_PROQRY() {
        return Permission_PROQRY;
    }

    public void setPermission_PROQRY(Boolean permission_PROQRY) {
        Permission_PROQRY = permission_PROQRY;
    }

    public Boolean getPermission_SALEANALYZE() {
        return Permission_SALEANALYZE;
    }

    public void setPermission_SALEANALYZE(Boolean permission_SALEANALYZE) {
        Permission_SALEANALYZE = permission_SALEANALYZE;
    }

    public Boolean getPermission_MONEYOUT() {
        return Permission_MONEYOUT;
    }

    public void setPermission_MONEYOUT(Boolean permission_MONEYOUT) {
        Permission_MONEYOUT = permission_MONEYOUT;
    }

    public Boolean getPermission_MONEYIN() {
        return Permission_MONEYIN;
    }

    public void setPermission_MONEYIN(Boolean permission_MONEYIN) {
        Permission_MONEYIN = permission_MONEYIN;
    }

    public Boolean getPermission_NEWPRO() {
        return Permission_NEWPRO;
    }

    public void setPermission_NEWPRO(Boolean permission_NEWPRO) {
        Permission_NEWPRO = permission_NEWPRO;
    }

    public Boolean getPermission_ADDPRO() {
        return Permission_ADDPRO;
    }

    public void setPermission_ADDPRO(Boolean permission_ADDPRO) {
        Permission_ADDPRO = permission_ADDPRO;
    }

    public Boolean getPermission_SYSNOTICE() {
        return Permission_SYSNOTICE;
    }

    public void setPermission_SYSNOTICE(Boolean permission_SYSNOTICE) {
        Permission_SYSNOTICE = permission_SYSNOTICE;
    }

    public Boolean getPermission_PRICECHG() {
        return Permission_PRICECHG;
    }

    public void setPermission_PRICECHG(Boolean permission_PRICECHG) {
        Permission_PRICECHG = permission_PRICECHG;
    }

    public Boolean getPermission_PLEGOOD() {
        return Permission_PLEGOOD;
    }

    public void setPermission_PLEGOOD(Boolean permission_PLEGOOD) {
        Permission_PLEGOOD = permission_PLEGOOD;
    }

    public Boolean getPermission_CHECKSTOCK() {
        return Permission_CHECKSTOCK;
    }

    public void setPermission_CHECKSTOCK(Boolean permission_CHECKSTOCK) {
        Permission_CHECKSTOCK = permission_CHECKSTOCK;
    }

    public Boolean getPermission_BUYORDER() {
        return Permission_BUYORDER;
    }

    public void setPermission_BUYORDER(Boolean permission_BUYORDER) {
        Permission_BUYORDER = permission_BUYORDER;
    }

    /**
     * Returns true when the flags were set, either by the eid 2 branch or by a row whose LimitStr
     * parsed fully. The result leaves the anonymous callback through a one-element array, since
     * the callback can only capture effectively final locals.
     */
    public Boolean iniWithID(int eid) {
        final Boolean[] bResult = {false};
        // employee 2 gets every permission without a lookup
        if (eid == 2) {
            this.Permission_YBP = true;
            this.Permission_SHOPSORT = true;
            this.Permission_SALESORT = true;
            this.Permission_PROQRY = true;
            this.Permission_SALEANALYZE = true;
            this.Permission_MONEYOUT = true;
            this.Permission_MONEYIN = true;
            this.Permission_NEWPRO = true;
            this.Permission_ADDPRO = true;
            this.Permission_SYSNOTICE = true;
            this.Permission_PRICECHG = true;
            this.Permission_PLEGOOD = true;
            this.Permission_CHECKSTOCK = true;
            this.Permission_BUYORDER = true;
            bResult[0] = true;
        } else {
            // Selects only LimitStr, the one column getInfoFromCursor reads. eid goes in through
            // %d, so for eid 7 the query ends with e_id=7.
            String sql = String.format("select LimitStr from px_Limit_HDBoss where e_id=%d", eid);
            DB.openSQL(sql, new DB.OpenSQLCallBack() {
                @Override
                public void action(Cursor cursor) {
                    // With no row the flags stay unchanged and the result is false. If several
                    // rows share one e_id, only the first is parsed.
                    if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                        if (getInfoFromCursor(cursor)) {
                            bResult[0] = true;
                        }
                    }
                }
            });
        }
        return bResult[0];
    }

    /**
     * Splits LimitStr on commas and uses entry i for the i-th flag in field order; an entry sets
     * its flag true only if it is the integer 1, so 2 counts as false. For example,
     * "1,0,1,0,0,0,0,0,0,0,0,0,0,1" sets YBP, SALESORT and BUYORDER true and the rest false.
     * Entries after the fourteenth are ignored.
     */
    public boolean getInfoFromCursor(Cursor cursor) {
        boolean bResult = false;
        try {
            String szLimitStr = cursor.getString(cursor.getColumnIndex("LimitStr"));
            // An exception is thrown in any of these cases: fewer than fourteen entries, an entry
            // that is not a bare integer (spaces included), or a null LimitStr. The catch below
            // handles it, and flags assigned before the failing entry keep their new values.
            String[] szLimits = szLimitStr.split(",");
            // Integer.valueOf gives a boxed Integer, and comparing it with the int literal 1
            // unboxes it, so this is a numeric test, not a reference test.
            Permission_YBP = (Integer.valueOf(szLimits[0]) == 1);
            Permission_SHOPSORT = (Integer.valueOf(szLimits[1]) == 1);
            Permission_SALESORT = (Integer.valueOf(szLimits[2]) == 1);
            Permission_PROQRY = (Integer.valueOf(szLimits[3]) == 1);
            Permission_SALEANALYZE = (Integer.valueOf(szLimits[4]) == 1);
            Permission_MONEYOUT = (Integer.valueOf(szLimits[5]) == 1);
            Permission_MONEYIN = (Integer.valueOf(szLimits[6]) == 1);
            Permission_NEWPRO = (Integer.valueOf(szLimits[7]) == 1);
            Permission_ADDPRO = (Integer.valueOf(szLimits[8]) == 1);
            Permission_SYSNOTICE = (Integer.valueOf(szLimits[9]) == 1);
            Permission_PRICECHG = (Integer.valueOf(szLimits[10]) == 1);
            Permission_PLEGOOD = (Integer.valueOf(szLimits[11]) == 1);
            Permission_CHECKSTOCK = (Integer.valueOf(szLimits[12]) == 1);
            Permission_BUYORDER = (Integer.valueOf(szLimits[13]) == 1);
            // Reached only after all fourteen entries have parsed.
            bResult = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bResult;
    }
}
