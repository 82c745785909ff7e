/*
 * Holds one employee row as a serializable bean and fills it from the local database. iniWithID
 * builds a query for a single employee id and passes it to DB.openSQL. The callback hands the
 * first result row to getInfoFromCursor, which copies each column into the field of the same name.
 * The getters and setters only read and write those fields and check nothing. Loading overwrites
 * fields in place, so when a load finds no row the instance keeps whatever it held before.
 */
package com.lantebex.data;

import android.database.Cursor;

import com.lantebex.sys.DB;

import java.io.Serializable;

public class TEmpInfo implements Serializable {
    /**
     * Fixed stream identifier: changing it makes instances serialized earlier fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = -7767605929125673996L;
    /**
     * Every field starts at zero, an empty string or a fixed date text, so a getter returns null
     * only if a setter or a cursor read has stored null.
     */
    private int emp_id = 0; // '员工ID'
    private String class_id = ""; //'分类ID'
    private String parent_id = ""; //'父类ID'
    private int Isdir = 0; //'是否分类'
    private int child_number = 0; //'下级数量'
    private int child_count = 0; // '下级级数'
    private String name = ""; //'员工名称'
    private String alias = ""; //'员工别名'
    private String Code = "";
    private int dep_id = 0; // '部门ID'
    private String phone = "";
    private String address = "";
    private String preFix = "";
    private String comment = ""; //'备注'
    private double aplimit = 0; //'最大欠款'
    private double arlimit = 0; //'最大可退'
    private double aptotal = 0; //'欠款'
    private double artotal = 0; //'可退'
    private double discountlimit = 0;// '最低折扣'
    private double ls = 0; //'零售指数'
    private double th = 0; // '套餐指数';
    private String pinyin = ""; //'拼音'
    private int deleted = 0; //'删除状态'
    private double LowPrice = 0;// '最低销售价'
    private double HighPrice = 0; //'最高销售价'
    private String Study = ""; //'文化程度'
    private String Duty = ""; // '所任职务'
    /**
     * Dates are kept as plain text and never parsed. GraduateDate, InDate and ModifyDate share the
     * same default text, while birthday defaults to empty.
     */
    private String GraduateDate = "1900-01-01"; //'毕业时间'
    private String Teach = ""; // '所授科目'
    private String szWork = ""; // '工作种类';
    private String InDate = "1900-01-01"; // '入职日期';
    private int RowIndex = 0; // '排序';
    private String IdCard = ""; // '身份证号';
    private int Y_id = 0; // '工号';
    private String IndexNo = ""; // '索引号';
    private String birthday = ""; //'生日'
    private String ModifyDate = "1900-01-01";//'最后编辑时间'
    /**
     * Filled from the joined users table in iniWithID. When the employee has no matching users
     * row, it holds the four-letter text null rather than a Java null, because the query wraps the
     * column in ifnull.
     */
    private String loginpass = "";

    public int getEmp_id() {
        return emp_id;
    }

    public void setEmp_id(int emp_id) {
        this.emp_id = emp_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public int getIsdir() {
        return Isdir;
    }

    public void setIsdir(int isdir) {
        Isdir = isdir;
    }

    public int getChild_number() {
        return child_number;
    }

    public void setChild_number(int child_number) {
        this.child_number = child_number;
    }

    public int getChild_count() {
        return child_count;
    }

    public void setChild_count(int child_count) {
        this.child_count = child_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public int getDep_id() {
        return dep_id;
    }

    public void setDep_id(int dep_id) {
        this.dep_id = dep_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPreFix() {
        return preFix;
    }

    public void setPreFix(String preFix) {
        this.preFix = preFix;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public double getAplimit() {
        return aplimit;
    }

    public void setAplimit(double aplimit) {
        this.aplimit = aplimit;
    }

    public double getArlimit() {
        return arlimit;
    }

    public void setArlimit(double arlimit) {
        this.arlimit = arlimit;
    }

    public double getAptotal() {
        return aptotal;
    }

    public void setAptotal(double aptotal) {
        this.aptotal = aptotal;
    }

    public double getArtotal() {
        return artotal;
    }

    public void setArtotal(double artotal) {
        this.artotal = artotal;
    }

    public double getDiscountlimit() {
        return discountlimit;
    }

    public void setDiscountlimit(double discountlimit) {
        this.discountlimit = discountlimit;
    }

    public double getLs() {
        return ls;
    }

    public void setLs(double ls) {
        this.ls = ls;
    }

    public double getTh() {
        return th;
    }

    public void setTh(double th) {
        this.th = th;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public double getLowPrice() {
        return LowPrice;
    }

    public void setLowPrice(double lowPrice) {
        LowPrice = lowPrice;
    }

    public double getHighPrice() {
        return HighPrice;
    }

    public void setHighPrice(double highPrice) {
        HighPrice = highPrice;
    }

    public String getStudy() {
        return Study;
    }

    public void setStudy(String study) {
        Study = study;
    }

    public String getDuty() {
        return Duty;
    }

    public void setDuty(String duty) {
        Duty = duty;
    }

    public String getGraduateDate() {
        return GraduateDate;
    }

    public void setGraduateDate(String graduateDate) {
        GraduateDate = graduateDate;
    }

    public String getTeach() {
        return Teach;
    }

    public void setTeach(String teach) {
        Teach = teach;
    }

    public String getSzWork() {
        return szWork;
    }

    public void setSzWork(String szWork) {
        this.szWork = szWork;
    }

    public String getInDate() {
        return InDate;
    }

    public void setInDate(String inDate) {
        InDate = inDate;
    }

    public int getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(int rowIndex) {
        RowIndex = rowIndex;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public int getY_id() {
        return Y_id;
    }

    public void setY_id(int y_id) {
        Y_id = y_id;
    }

    public String getIndexNo() {
        return IndexNo;
    }

    public void setIndexNo(String indexNo) {
        IndexNo = indexNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String modifyDate) {
        ModifyDate = modifyDate;
    }

    public String getLoginPass() {
        return loginpass;
    }

    public void setLoginPass(String loginpass) {
        this.loginpass = loginpass;
    }

    /**
     * Copies the cursor's current row into the fields, looking up each column by its exact name.
     * The caller must have moved the cursor onto a row, and the query must have selected all of
     * these columns; getColumnIndex gives -1 for a column the query did not return. If any read
     * throws, the fields assigned before it keep their new values, so a failed load can leave the
     * bean partly updated.
     */
    public boolean getInfoFromCursor(Cursor cursor) {
        boolean bResult = false;
        try {
            emp_id = cursor.getInt(cursor.getColumnIndex("emp_id"));
            class_id = cursor.getString(cursor.getColumnIndex("class_id"));
            parent_id = cursor.getString(cursor.getColumnIndex("parent_id"));
            Isdir = cursor.getInt(cursor.getColumnIndex("Isdir"));
            child_number = cursor.getInt(cursor.getColumnIndex("child_number"));
            child_count = cursor.getInt(cursor.getColumnIndex("child_count"));
            name = cursor.getString(cursor.getColumnIndex("name"));
            alias = cursor.getString(cursor.getColumnIndex("alias"));
            Code = cursor.getString(cursor.getColumnIndex("Code"));
            dep_id = cursor.getInt(cursor.getColumnIndex("dep_id"));
            phone = cursor.getString(cursor.getColumnIndex("phone"));
            address = cursor.getString(cursor.getColumnIndex("address"));
            preFix = cursor.getString(cursor.getColumnIndex("preFix"));
            comment = cursor.getString(cursor.getColumnIndex("comment"));
            aplimit = cursor.getDouble(cursor.getColumnIndex("aplimit"));
            arlimit = cursor.getDouble(cursor.getColumnIndex("arlimit"));
            aptotal = cursor.getDouble(cursor.getColumnIndex("aptotal"));
            artotal = cursor.getDouble(cursor.getColumnIndex("artotal"));
            discountlimit = cursor.getDouble(cursor.getColumnIndex("discountlimit"));
            ls = cursor.getDouble(cursor.getColumnIndex("ls"));
            th = cursor.getDouble(cursor.getColumnIndex("th"));
            pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
            deleted = cursor.getInt(cursor.getColumnIndex("deleted"));
            LowPrice = cursor.getDouble(cursor.getColumnIndex("LowPrice"));
            HighPrice = cursor.getDouble(cursor.getColumnIndex("HighPrice"));
            Study = cursor.getString(cursor.getColumnIndex("Study"));
            Duty = cursor.getString(cursor.getColumnIndex("Duty"));
            GraduateDate = cursor.getString(cursor.getColumnIndex("GraduateDate"));
            Teach = cursor.getString(cursor.getColumnIndex("Teach"));
            szWork = cursor.getString(cursor.getColumnIndex("szWork"));
            InDate = cursor.getString(cursor.getColumnIndex("InDate"));
            RowIndex = cursor.getInt(cursor.getColumnIndex("RowIndex"));
            IdCard = cursor.getString(cursor.getColumnIndex("IdCard"));
            Y_id = cursor.getInt(cursor.getColumnIndex("Y_id"));
            IndexNo = cursor.getString(cursor.getColumnIndex("IndexNo"));
            birthday = cursor.getString(cursor.getColumnIndex("birthday"));
            ModifyDate = cursor.getString(cursor.getColumnIndex("ModifyDate"));
            loginpass = cursor.getString(cursor.getColumnIndex("loginpass"));
            // Set only after the last column is read, so true means the whole row was copied.
            bResult = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bResult;
    }

    /**
     * Loads the employee whose emp_id equals eid. Returns true only if a row came back and every
     * column copied; on false the fields keep their earlier contents. The callback writes its
     * result into a one-element array because an anonymous class may only capture effectively
     * final locals. The method returns whatever the callback stored in it before DB.openSQL
     * returned.
     */
    public Boolean iniWithID(int eid) {
        final Boolean[] bResult = {false};
        // The left join keeps employees that have no users row by matching e.emp_id to u.e_id. The
        // where clause drops rows with a nonzero Isdir and deleted rows, so such an id gives no
        // row and a false result. The alias after ifnull names the column loginpass so
        // getInfoFromCursor can find it. eid goes in through %d, so only an integer reaches the
        // text; for eid 15 the query ends with e.emp_id=15.
        String sql = String.format("SELECT [emp_id],[class_id], [parent_id], [Isdir], [child_number], [child_count], \r\n" +
                "\t[name], [alias], [Code],[dep_id], [phone], [address], [preFix], [comment], \r\n" +
                "\t[aplimit], [arlimit], [aptotal], [artotal],[discountlimit], [ls], [th], \r\n" +
                "\t[pinyin], [deleted], [LowPrice], [HighPrice], [Study], [Duty],[GraduateDate], \r\n" +
                "\t[Teach], [szWork], [InDate], [RowIndex], [IdCard], [Y_id], [IndexNo], \r\n" +
                "\t[birthday], [ModifyDate], ifnull([loginpass],'null')[loginpass]\r\n" +
                "\tFROM [employees] e\r\n" +
                "left JOIN users u on e.emp_id=u.e_id where e.Isdir=0 and e.deleted=0 and e.emp_id=%d", eid);

        DB.openSQL(sql, new DB.OpenSQLCallBack() {
            @Override
            public void action(Cursor cursor) {
                // The count check rejects an empty result, and moveToFirst places the cursor on
                // the row that getInfoFromCursor reads. If the join gives several rows, such as
                // several users rows for one employee, only the first is read.
                if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                    if (getInfoFromCursor(cursor)) {
                        bResult[0] = true;
                    }
                }
            }
        });

        return bResult[0];
    }
}
