/*
 * Stores one urine reading as public int level codes plus a create timestamp, userId and time
 * string, and turns each code into display text. getHM and getDate format create through
 * TimeUtils. Each get...Str method maps its code through a fixed if-chain and returns the empty
 * string for any code outside its range.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.framework.util.TimeUtils;

public class UrineDataBean extends Ids {

	/**
	 * These fields are public as well as having accessors, so code can write them directly without
	 * going through the setters.
	 */
	public long create;
	public int userId;

	public String time;
	public int sg;
	public int ph;
	public int pro;
	public int ket;
	public int glu;
	public int bil;
	public int ubg;
	public int nit;
	public int leu;
	public int bld;
	public int vc;

	public long getCreate() {
		return create;
	}

	public void setCreate(long create) {
		this.create = create;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getSg() {
		return sg;
	}

	public void setSg(int sg) {
		this.sg = sg;
	}

	public int getPh() {
		return ph;
	}

	public void setPh(int ph) {
		this.ph = ph;
	}

	public int getPro() {
		return pro;
	}

	public void setPro(int pro) {
		this.pro = pro;
	}

	public int getKet() {
		return ket;
	}

	public void setKet(int ket) {
		this.ket = ket;
	}

	public int getGlu() {
		return glu;
	}

	public void setGlu(int glu) {
		this.glu = glu;
	}

	public int getBil() {
		return bil;
	}

	public void setBil(int bil) {
		this.bil = bil;
	}

	public int getUbg() {
		return ubg;
	}

	public void setUbg(int ubg) {
		this.ubg = ubg;
	}

	public int getNit() {
		return nit;
	}

	public void setNit(int nit) {
		this.nit = nit;
	}

	public int getLeu() {
		return leu;
	}

	public void setLeu(int leu) {
		this.leu = leu;
	}

	public int getBld() {
		return bld;
	}

	public void setBld(int bld) {
		this.bld = bld;
	}

	public int getVc() {
		return vc;
	}

	public void setVc(int vc) {
		this.vc = vc;
	}

	/**
	 * Both formatting helpers read create, not the time string field. The exact output formats
	 * come from TimeUtils.
	 */
	public String getHM() {
		return TimeUtils.formatHourMinute(create);
	}

	public String getDate() {
		return TimeUtils.formatDate(create);
	}

	/**
	 * Codes 0 to 6 step by 0.005 from "1.000" to "1.030". For example, sg 3 gives "1.015", while
	 * sg 7 or -1 gives "".
	 */
	public String getSgStr() {
		String str = "";
		if (sg == 0) {
			str = "1.000";
		} else if (sg == 1) {
			str = "1.005";
		} else if (sg == 2) {
			str = "1.010";
		} else if (sg == 3) {
			str = "1.015";
		} else if (sg == 4) {
			str = "1.020";
		} else if (sg == 5) {
			str = "1.025";
		} else if (sg == 6) {
			str = "1.030";
		}
		return str;
	}

	/**
	 * Codes 0 to 6 map to "5.0", then "6.0" up to "8.5". The first step is 1.0 and the rest are
	 * 0.5, so ph 4 gives "7.5".
	 */
	public String getPhStr() {
		String str = "";
		if (ph == 0) {
			str = "5.0";
		} else if (ph == 1) {
			str = "6.0";
		} else if (ph == 2) {
			str = "6.5";
		} else if (ph == 3) {
			str = "7.0";
		} else if (ph == 4) {
			str = "7.5";
		} else if (ph == 5) {
			str = "8.0";
		} else if (ph == 6) {
			str = "8.5";
		}
		return str;
	}

	/**
	 * Six levels: 0 is "-", 1 is "+-", and 2 to 5 are "+1" to "+4", so pro 3 gives "+2". getGluStr
	 * and getKetStr use the same table.
	 */
	public String getProStr() {
		String str = "";
		if (pro == 0) {
			str = "-";
		} else if (pro == 1) {
			str = "+-";
		} else if (pro == 2) {
			str = "+1";
		} else if (pro == 3) {
			str = "+2";
		} else if (pro == 4) {
			str = "+3";
		} else if (pro == 5) {
			str = "+4";
		}
		return str;
	}
	
	public String getGluStr(){
		String string = "";
		if (glu == 0) {
			string = "-";
		} else if (glu == 1) {
			string = "+-";
		}else if (glu == 2) {
			string = "+1";
		}else if (glu == 3) {
			string = "+2";
		}else if (glu == 4) {
			string = "+3";
		}else if (glu == 5) {
			string = "+4";
		}
		return string;
	}

	public String getKetStr() {
		String str = "";
		if (ket == 0) {
			str = "-";
		} else if (ket == 1) {
			str = "+-";
		} else if (ket == 2) {
			str = "+1";
		} else if (ket == 3) {
			str = "+2";
		} else if (ket == 4) {
			str = "+3";
		} else if (ket == 5) {
			str = "+4";
		}
		return str;
	}

	/**
	 * No "+-" level here. 0 is "-" and 1 to 3 map straight to "+1" to "+3", so bil 2 gives "+2".
	 * getUbgStr uses the same table.
	 */
	public String getBilStr() {
		String str = "";
		if (bil == 0) {
			str = "-";
		} else if (bil == 1) {
			str = "+1";
		} else if (bil == 2) {
			str = "+2";
		} else if (bil == 3) {
			str = "+3";
		}
		return str;
	}

	public String getUbgStr() {
		String str = "";
		if (ubg == 0) {
			str = "-";
		} else if (ubg == 1) {
			str = "+1";
		} else if (ubg == 2) {
			str = "+2";
		} else if (ubg == 3) {
			str = "+3";
		}
		return str;
	}

	/**
	 * Only two levels, 0 is "-" and 1 is "+". Any other code, including 2, returns "".
	 */
	public String getNitStr() {
		String str = "";
		if (nit == 0) {
			str = "-";
		} else if (nit == 1) {
			str = "+";
		}
		return str;
	}

	/**
	 * Five levels: 0 is "-", 1 is "+-", and 2 to 4 are "+1" to "+3". leu 4 gives "+3" and leu 5
	 * gives "". getBldStr and getVcStr share this table.
	 */
	public String getLeuStr() {
		String str = "";
		if (leu == 0) {
			str = "-";
		} else if (leu == 1) {
			str = "+-";
		} else if (leu == 2) {
			str = "+1";
		} else if (leu == 3) {
			str = "+2";
		} else if (leu == 4) {
			str = "+3";
		}
		return str;
	}

	public String getBldStr() {
		String str = "";
		if (bld == 0) {
			str = "-";
		} else if (bld == 1) {
			str = "+-";
		} else if (bld == 2) {
			str = "+1";
		} else if (bld == 3) {
			str = "+2";
		} else if (bld == 4) {
			str = "+3";
		}
		return str;
	}

	public String getVcStr() {
		String str = "";
		if (vc == 0) {
			str = "-";
		} else if (vc == 1) {
			str = "+-";
		} else if (vc == 2) {
			str = "+1";
		} else if (vc == 3) {
			str = "+2";
		} else if (vc == 4) {
			str = "+3";
		}
		return str;
	}

}
