/*
 * Holds payroll and punch-clock options with built-in defaults, and replaces them from the
 * set_name/set_value rows of the m_salary_vset table when loadSettings is called. The fields are
 * package-private, so code in the same package reads them directly. Within this class only
 * loadSettings changes them, and getCodeList returns the code string as it stands.
 */
package app.report;

import java.sql.ResultSet;
import java.sql.Statement;

public final class SalarySettings {
  /**
   * Defaults stay in force for any setting whose row is missing, has an empty value or fails its
   * format check.
   */
  String clockCalcMode="2", thermalLink="";
  int shiftsPerDay=1; 
  double hoursUnit=0.5, maxDailyHours=8d, autoOvertimeThreshold=8d, overtimeMultiplier1=1.33d, overtimeMultiplier2=1.66d, overtimeMultiplier3=2d;
  String overtimeCalcMode = "1"; // 加班時數計算方式[1]直接登錄[2]自動計算 
  boolean hasOvertimeShift=false;
  int minPunchGapMinutes=30;
  boolean cardReaderEnabled=true,idCardEnabled=true;
  String notes="";
  /**
   * Not touched by loadSettings.
   */
  String codeList="TTA71-TTA95-TTA59-HHA24-HHB27-CCC73-GGA61-GGA84-GGA88-HHA91-YYA81-HHA65";
 
  public final String getCodeList() { 
    return codeList;
  }
  
  public final void loadSettings() {
    Statement s = null;
    // If the table does not exist, every field keeps its default.
    if(!DbUtil.tableExists(Bootstrap.getArchiveConnection(), "m_salary_vset")) return;
    try {
      s = Bootstrap.getArchiveConnection().createStatement(); 
      // Rows are read in id order and each later match overwrites an earlier one, so for a
      // repeated setting the row with the highest id wins.
      ResultSet rs = s.executeQuery("select * from m_salary_vset order by id");
      String k,v; while(rs.next()) {
        k = rs.getString("set_name");
        v = rs.getString("set_value");
        // Names are matched by prefix through an else-if chain, so only the first branch whose
        // prefix fits applies, and an empty value is skipped for every name.
        if(k.startsWith("薪資條熱感機連接埠") && v.length()>0) { 
          thermalLink = v.toUpperCase();
        } else
        if(k.startsWith("薪資時數計算方式[1]直接登錄[2]上下班打卡") && v.length()>0) { 
          // Mode values must pass DataUtil.isDigits; otherwise the default is kept.
          if(DataUtil.isDigits(v)) { 
            clockCalcMode = v; 
          }
        } else 
        if(k.startsWith("薪資時數直接登錄計算班次") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
            // Integer.valueOf throws on a digit string beyond int range, and the catch below then
            // ends loading, leaving later rows unread.
            shiftsPerDay = Integer.valueOf(v); 
          }
        } else   
        if(k.startsWith("加班時數計算方式[1]直接登錄[2]自動計算") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
            overtimeCalcMode = v; 
          }
        } else   
        if(k.startsWith("加班時數自動計算超過多少小時算加班") && v.length()>0) { 
          if(DataUtil.isNumeric(v)) { 
            autoOvertimeThreshold = DataUtil.roundTo(Double.valueOf(v), 2); 
          }
        } else 
        if(k.startsWith("加班時數1(前二個小時加班乘數)") && v.length()>0) { 
          if(DataUtil.isNumeric(v)) { 
            overtimeMultiplier1 = DataUtil.roundTo(Double.valueOf(v), 2); 
          }
        } else 
        if(k.startsWith("加班時數2(後二個小時加班乘數)") && v.length()>0) { 
          if(DataUtil.isNumeric(v)) { 
            overtimeMultiplier2 = DataUtil.roundTo(Double.valueOf(v), 2); 
          }
        } else
        if(k.startsWith("加班時數3(天災加班乘數)") && v.length()>0) { 
          if(DataUtil.isNumeric(v)) { 
            overtimeMultiplier3 = DataUtil.roundTo(Double.valueOf(v), 2); 
          }
        } else 
        if(k.startsWith("遲到扣款計算方式依據[1]設定值[2]勞保局規定") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
          }
        } else     
        if(k.startsWith("未打卡扣款依據[1]設定值[2]勞保局規定不扣款") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
          }
        } else
        if(k.startsWith("薪資上班時數單位(小時)") && v.length()>0) { 
          // Decimal values such as 0.5 are accepted here and rounded to one place.
          if(DataUtil.isNumeric(v)) { 
            hoursUnit = DataUtil.roundTo(Double.valueOf(v), 1);
          }
        } else     
        if(k.startsWith("每日工作時數最大值") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
            maxDailyHours = DataUtil.roundTo(Double.valueOf(v), 1);
          }
        } else      
        if(k.startsWith("每月加班時數最大值") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
            DataUtil.roundTo(Double.valueOf(v), 0); 
          }
        } else 
        if(k.startsWith("每日上班休息時間(小時)") && v.length()>0) { 
          if(DataUtil.isDigits(v)) { 
            DataUtil.roundTo(Double.valueOf(v), 1);
          }
        } else 
        if(k.startsWith("加班時數2是否存在") && v.length()>0) { 
          // Any value other than true, in any letter case, clears the flag; for example, yes sets
          // it to false.
          if(v.toLowerCase().equals("true")) { 
            hasOvertimeShift = true; 
          } else {
            hasOvertimeShift = false; 
          }
        } else {
          if(k.startsWith("打卡是否可用讀卡機") && v.length()>0) { 
            if(v.toLowerCase().equals("true")) { 
              cardReaderEnabled = true; 
            } else {
              cardReaderEnabled = false; 
            }
          } else
          if(k.startsWith("打卡是否可用身份證號") && v.length()>0) { 
            if(v.toLowerCase().equals("true")) { 
              idCardEnabled = true; 
            } else {
              idCardEnabled = false; 
            }
          } else
          if(k.startsWith("上下班打卡最少差距時間(分鐘)") && v.length()>0) { 
            if(DataUtil.isDigits(v)) {
              minPunchGapMinutes = Integer.valueOf(v);
            }
          }
        }
      } 
      rs.close();
    } catch (Exception e) {
      // A null set_name, or a null value under a matching prefix, also throws here, so loading
      // stops at that row and earlier values are kept.
      System.err.println(e);
    } finally {
      // s is null if createStatement failed, and the resulting exception is swallowed. Closing the
      // statement also closes a result set left open by an exception.
      try { s.close(); } catch (Exception e1) { }
    }
  }  
}
