/*
 * Static helpers for an SWT desktop client that reads and edits database tables over JDBC.
 * readColumnDefinitions merges table metadata with per-column spec strings into positional
 * String[] entries, and almost every other method indexes those entries by position.
 * getVisibleColumns derives the primary-key columns from them, with display offsets that count one
 * extra column for each joined lookup field. The query methods build SELECT text with join clauses
 * from DbUtil and bind values through bindValue or typed setters. The write methods run batched
 * prepared statements with auto-commit switched off and roll back through DbUtil on error. The
 * rest covers GMT+8 clock and ROC-year date arithmetic, BigDecimal rounding, text width and
 * padding, input validation, and file and process helpers.
 */
package app.report;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.Date;
import java.util.HexFormat;
import java.util.TimeZone;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class DataUtil {

  //--full-width ASCII forms and the ideographic space to half-width
  public static String toHalfWidth(String s) {
      StringBuilder sb=new StringBuilder(s.length());
      for (int i=0;i<s.length();i++) {
          char c=s.charAt(i);
          // The ideographic space U+3000 becomes ' ', and each char from U+FF01 to U+FF5E moves
          // down by 0xFEE0, so U+FF21 (0xFF21) becomes 'A' (0x41); every other char is copied
          // unchanged.
          if (c=='\u3000') c=' ';
          else if (c>='\uFF01'&&c<='\uFF5E') c=(char)(c-0xFEE0);
          sb.append(c);
      }
      return sb.toString();
  }

	/**
	 * Reset to a new empty Vector at the start of each queryWithProgress call and returned when
	 * its dialog shell is disposed; it is static, so every caller shares one reference.
	 */
	static Vector results;

    //--建立列印內容
    public static Vector buildPrintRows(String tablename,Vector deflist){
    	
    	// getSelectedIndexes gives the deflist positions to print; null means the table has no
    	// configured list, so positions 0..size-1 are all used.
    	int[] cols = DataUtil.getSelectedIndexes(tablename);
    	if (cols == null) { // 未列出欄位的資料表列印全部欄位
    		cols = new int[deflist.size()];
    		for (int i = 0; i < cols.length; i++) cols[i] = i;
    	}
    	
        Vector printrows = new Vector();
        
    	// Output follows deflist order, not the order of cols: a position is printed if it appears
    	// anywhere in cols, so duplicates or reordering in cols change nothing.
    	for (int i = 0; i<deflist.size(); i++) {
    		boolean selected = false;
    		for (int c=0; c<cols.length; c++) {
    			if (i==cols[c]) {
    				selected=true;
    				break;
    			}
    		}

    		if (!selected)continue;
    		
    		// Each print row is [label, data]; label is entry [2] with 作廢時間 shortened to 作廢, and
    		// data is entry [3], which readColumnDefinitions fills with the column type name.
    		String label=((String[])deflist.get(i))[2].replace("作廢時間", "作廢");
    		String data =((String[])deflist.get(i))[3];
    		String refx =((String[])deflist.get(i))[13];

    		//正常欄位
    		printrows.addElement(new String[]{label,data});

    		//資料說明
    		String[] line=null;
    		if (refx.length()>0) {    			
        		// Commas become '@' before splitting, as in every other [13] parse here. With at
        		// least four parts, an extra row ["|"+part 3+"|", "c"] follows the column's row,
        		// so "t,k,v,Name" adds "|Name|".
        		line = refx.replace(",", "@").split("@");
        		if (line.length>=4)printrows.addElement(new String[]{"|"+line[3]+"|","c"});
        	}
        }
    	
		return printrows;
    }    
    public static Vector toPrintRows(Vector deflist){
    	// indexOfColumn returns -1 when there is no seq column, and max clamps that to 0 so
    	// printing starts at the first entry; otherwise entries before seq are left out.
    	int t = Math.max(0, indexOfColumn(deflist,"seq")); // 無序號欄 (單檔) 由第一欄起
        
        Vector printrows = new Vector();
    	for (int i = t; i<deflist.size(); i++) {

    		String check=((String[])deflist.get(i))[0];
    		String label=((String[])deflist.get(i))[2];
    		String data =((String[])deflist.get(i))[3];
    		String alias =((String[])deflist.get(i))[11];
    		String sys  =((String[])deflist.get(i))[12];
    		String refx =((String[])deflist.get(i))[13];

    		// Only one marker is added, tested in this order: a non-empty [0] gives ⊙, else a
    		// non-empty [11] gives ∥, else a non-empty [12] gives ⊕.
    		if (check.length()>0) {
    			label += "⊙";
    		}else if(alias.length()>0) {
    			label += "∥";
    		}else if(sys.length()>0) {
    			label += "⊕";
    		}
    		
    		//正常欄位
    		printrows.addElement(new String[]{label,data});

    		//資料說明
    		String[] line=null;
    		if (refx.length()>0) {    			
        		line = refx.replace(",", "@").split("@");
        		// Same note row as in buildPrintRows, but with ※ before the closing bar, e.g.
        		// "|Name※|".
        		if (line.length>=4)printrows.addElement(new String[]{"|"+line[3]+"※|","c"});
        	}
        }
		return printrows;
    }

   /**
    * Shows a 500x60 progress shell, starts ProgressWorker4 on its own thread, and runs the SWT
    * event loop on the calling thread until the shell is disposed, then returns results. Any
    * exception in the setup is swallowed, and in that case the empty Vector set on entry is
    * returned.
    */
   public static Vector queryWithProgress(Connection conn,String tablename,Vector deflist,String rangestring){

	        //--設定查詢對話盒

   	    results = new Vector();

     	   try {
           	Display display = Display.getDefault();
           	Shell shell = new Shell(SWT.BORDER);
           	Monitor[] monitors = display.getMonitors();
               
           	int w = 500;
           	int h = 60;

           	shell.setSize(w,h);
           	// Centres the shell on monitors[0]. Math.max keeps each offset from going negative on
           	// a smaller monitor; a 1920-wide monitor gives x + (1920-500)/2 = x + 710.
           	shell.setBounds(monitors[0].getBounds().x + Math.max(0,(monitors[0].getBounds().width-w)/2),
        			       monitors[0].getBounds().y + Math.max(0,(monitors[0].getBounds().height-h)/2),
        			       w,h);

     	   //window color
           	RGB rgb1 = new RGB(0x40,0x80,0x80);
           	Color backcolor = new Color(display,rgb1);
           	shell.setBackground(backcolor);
           	shell.addPaintListener(new BorderPainter15(shell,display));

           	ProgressBar bar = new ProgressBar(shell,SWT.HORIZONTAL);
           	bar.setMinimum(0);
           	bar.setMaximum(100);
           	bar.setSelection(0);
           	// The bar leaves a 6-pixel margin at left and top and fills 480x42 of the 500x60
           	// shell.
           	bar.setBounds(6,6,w-20,h-18);
               
           	ProgressLabelPainter pointmeter = new ProgressLabelPainter(bar,display);
           	bar.addPaintListener(pointmeter);

           	//啟動查詢
           	new ProgressWorker4(display,bar,shell,conn,tablename,deflist,rangestring).start();

           	shell.setActive();
           	shell.open();
            // The call returns only after the shell is disposed; until then this loop dispatches
            // events and sleeps when none are queued.
            while (!shell.isDisposed()) {
                if (!display.readAndDispatch()) display.sleep();
            }
         } catch (Exception e) {
         }            

    		return results;
     }

     /**
      * Counts the matching rows first so progress can be shown as a percentage, then selects the
      * chosen columns, each followed by its lookup column when joined, and turns each row into a
      * String[] in deflist order. rangestring is appended verbatim after WHERE, so it must already
      * be SQL text, such as buildRangeCondition returns. If an exception occurs, the rows
      * collected so far are returned.
      */
     public static Vector queryRows(Connection conn,String tablename,Vector deflist,String rangestring,ProgressBar bar){

    		Vector rowsvalues = new Vector();

   		    // selist holds the primary-key columns (entry [7] non-empty), which give the ORDER BY
   		    // list below.
   		    Vector selist = getVisibleColumns(deflist);
    		int[] idx = getSelectedIndexes(tablename);
    		if (idx == null) { // 未列出欄位的資料表 (如 RecordPickerDialog 的單檔) 顯示全部欄位
    			idx = new int[deflist.size()];
    			for (int i = 0; i < idx.length; i++) idx[i] = i;
    		}
    		
   		    Statement stateQuery = null;
   		    
        	try {
        		
        		   stateQuery = conn.createStatement();
        		   
        	       String rs = " ";
        		   // With an empty range, rs stays a single space so the SQL concatenations still
        		   // read correctly.
        		   if (rangestring.length()>0) {
        			   rs = " where "+rangestring;
        		   }
        		
        		   int max = 0;
        		   ResultSet rs1 = stateQuery.executeQuery("SELECT count(*) FROM "+tablename+rs);
        		   // max stays 0 when the count returns no row; the progress update below is then
        		   // skipped, so it never divides by zero.
        		   if (rs1.next()) max = rs1.getInt(1);
        		   rs1.close();
        		   
                   int loaded = 0;
       
         	       String showorder = " order by ";
        	       for (int s=0; s<selist.size();s++) {
             	      String scol = ((String[])selist.get(s))[0];
           		      showorder += tablename+"."+scol+",";
        	       }
         	       // Drops the final comma: " order by t.a,t.b," becomes " order by t.a,t.b".
         	       if (showorder.endsWith(","))showorder = showorder.substring(0,showorder.length()-1);

       		       String  ss = "";
       		       String	jj = "";
         	       for (int i=0; i<deflist.size(); i++) {
                 	  boolean selected = false;
                 	  for (int j=0; j<idx.length; j++) {
                 		  if (i==idx[j]) {
                 			  selected = true;
                 			  break;
                 		  }
                 	  }
                 	  if (!selected) continue;

                 	  //產生欄位(若有聯結檔)
         	    	  String fld  = ((String[])deflist.get(i))[1];
         	    	  String fmt  = ((String[])deflist.get(i))[13];
                 	
                 	  // [13] split on commas: part 0 is the joined table, part 1 goes to
                 	  // DbUtil.buildJoinClause with it, and part 2 is the field selected from that
                 	  // table. The reading loop below must stay aligned with this list: each
                 	  // selected entry gives one result column, and a joined entry gives a second
                 	  // one right after it.
                 	  String[] ar = fmt.replace(",", "@").split("@"); 
                 	  ss += tablename+"."+fld+",";
                 	  if (ar.length>=4) {
                 		  jj += DbUtil.buildJoinClause(tablename, fld, ar[0], ar[1])+" ";
                 		  ss += ar[0]+"."+ar[2]+",";
              	      }
         	       }
         	       // Removes the trailing comma; at least one column must be selected, because
         	       // substring on an empty ss throws.
         	       ss = ss.substring(0,ss.length()-1);

                   //--select * from table
        		   String sj = "select "+ss+" from "+tablename+jj+" "+rs+showorder;
           	       // Result columns follow the ss order, so the 1-based counter t in the loop
           	       // below maps onto them one to one.
           	       ResultSet rs2 = stateQuery.executeQuery(sj);
            	   while (rs2.next()) {
            		   // Integer arithmetic, so 37 rows loaded of 200 sets the bar to 18.
            		   // setSelection is an SWT widget call, and SWT allows it only on the thread
            		   // that owns the display.
            		   if (max>0) {
            			   loaded ++;
         	    	       bar.setSelection(loaded*100/max);
            		   }

         	    	   //製作成資料陣列
                   	   Vector rec = new Vector();
                 	   //遍覽欄位定義
                       int t = 1; 	
                 	   // t is the 1-based result column. It advances once for each selected entry
                 	   // and once more for a joined lookup column, matching how ss was built.
                 	   for (int i = 0; i<deflist.size(); i++) {
                 	      boolean selected = false;
                 	      for (int j=0; j<idx.length; j++) {
                               	if (i==idx[j]) {
                               		selected = true;
                               		break;
                               	}
                          }
                          
                          if (selected) {
                           	String fld  = ((String[])deflist.get(i))[3];
      	                 	String fmt  = ((String[])deflist.get(i))[13];
                           	// Entry [5] is the number of decimals used to format float and numeric
                           	// values.
                           	int dec = Integer.valueOf(((String[]) deflist.get(i))[5]);

                           	String cellvalue = "";
                            	//轉換資料
                           	if (fld.contains("float")) {
                           		cellvalue = DataUtil.formatDecimal(rs2.getDouble(t),dec);
                           	}else if (fld.contains("num")) {
                           		cellvalue = DataUtil.formatDecimal(rs2.getDouble(t),dec);
                           	} else if (fld.contains("int")) {
                           		cellvalue = rs2.getInt(t)+"";
                           	} else {
                           		// For void_time only a flag is shown: 是 when the stored text is
                           		// non-empty, blank otherwise.
                           		if (((String[])deflist.get(i))[1].equals("void_time")) {
                           			cellvalue = rs2.getString(t).length()>0 ? "是":"";
                           		}else {
                           			cellvalue = rs2.getString(t);
                           		}
                           	}
                           	 
                           	 rec.addElement(cellvalue);
                           	 t = t+1;

                           	 //--聯結檔轉換
                           	 if (fmt.length()>0) {
                           		cellvalue = rs2.getString(t);
                           		rec.addElement(cellvalue);
                               	t = t+1;
                           	 }
                          }
                       }
                       // Each row becomes a String[] whose length is the number of selected
                       // columns plus the number of lookup columns.
                       String[] recArray = new String[rec.size()];
                       for (int i=0; i<rec.size(); i++) {
                     	  recArray[i] = (String)rec.get(i);
                       }

                       rowsvalues.addElement(recArray);
            	   }
            	   rs2.close();
           	
        	} catch (Exception e) {
        		// The error is printed with class and method name, and the rows read so far are
        		// still returned.
        		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        	} finally {
    			try {
    				// If createStatement failed, stateQuery is null, and the exception from close
    				// is swallowed here.
    				stateQuery.close();
    			} catch (Exception e) {
    	      	}
        	}  
    	   return rowsvalues;
	}

    //--更新顯示資料
    public static Vector refreshRowValues(Connection con,String tablename,Vector deflist,Vector ovalues0){

    	    // Builds one display row per deflist entry as [flag, label, value, lookup, ""]. When
    	    // key values are given, it fetches the row whose key columns equal ovalues0, in
    	    // getVisibleColumns order, and fills slots 2 and 3 from it. With an empty ovalues0, or
    	    // no matching row, the value slots stay blank.
    	    Vector nvalues0 = new Vector();
    	    
    	    Vector keylist = getVisibleColumns(deflist);

    	    PreparedStatement stateQuery = null;
       	    try{
       	    	
    	    	
    		     for (int i=0; i<deflist.size(); i++) {
         			         
                	 //產生欄位(若作廢註記)
                     String flg = ((String[])deflist.get(i))[9].equals("x") ? "※":"";
                      
                     nvalues0.addElement(new String[]{flg,((String[])deflist.get(i))[2],"","",""});
                 }
    	
                 if (ovalues0.size()>0) {
                 
                	 //組檢索字串
                     String rs = " where ";
                     for (int t=0; t<keylist.size(); t++) {
            			 String keyField = ((String[])keylist.get(t))[0];
	                     rs+=tablename+"."+keyField+"=? and ";
                     }
                     // Removes the trailing "and " (four chars), leaving " where t.a=? and t.b=?
                     // ".
                     rs = rs.substring(0,rs.length()-4);
	                 
			         //--建立顯示欄位
			         String ss = "";
			         String jj = "";
	        	     for (int i=0; i<deflist.size(); i++) {
		             	//產生欄位(若有聯結檔)
	       	            String fld  = ((String[])deflist.get(i))[1];
		             	String fmt = ((String[])deflist.get(i))[13];
	                	
		                String[] ar = fmt.replace(",", "@").split("@"); 
		                ss += tablename+"."+fld+",";
		                if (ar.length>=4) {
		                	jj += DbUtil.buildJoinClause(tablename, fld, ar[0], ar[1])+" ";
		                	ss += ar[0]+"."+ar[2]+",";
		                }
	        	      }
	                  ss = ss.substring(0,ss.length()-1);
                	  
                	  String sj = "select "+ss+" from "+tablename+jj+" "+rs;
         	          
         	          stateQuery = con.prepareStatement(sj);
         	          for (int t=0; t<keylist.size(); t++) {
         	        	  // Keys are bound by position using the type from [1] of each key entry,
         	        	  // so ovalues0 must list the key values in that same order.
         	        	  bindValue(stateQuery, t+1, ((String[])keylist.get(t))[1], (String)(ovalues0.get(t)));
         	          }
         	          ResultSet rs2 = stateQuery.executeQuery();
         	          // Only the first matching row is read.
         	          if (rs2.next()) {
         	        	int t = 1;
         	        	for (int x=0; x<deflist.size(); x++) {
                     		String[] rec = (String[])nvalues0.get(x);
       			            //取得精度
	                  	    int dec = Integer.valueOf(((String[])deflist.get(x))[5]);
      	                 	String fld  = ((String[])deflist.get(x))[3];
	               	    	String fmt = ((String[])deflist.get(x))[13];

	                    	//轉換資料
                         	if (fld.contains("float")) {
	                         	 rec[2] = DataUtil.formatDecimal(rs2.getDouble(t),dec);
	                        }else if (fld.contains("num")) {
	                         	 rec[2] = DataUtil.formatDecimal(rs2.getDouble(t),dec);
	                        }else if (fld.contains("int")) {
		                       rec[2] = rs2.getInt(t)+"";
		                    } else {
		                       rec[2] = rs2.getString(t);
		                    }
                     	 	// t moves past the base column and, for joined entries, past the
                     	 	// lookup column whose text goes into slot 3.
                     	 	t = t + 1;
		             	 
                        	//--聯結檔轉換
                        	if (fmt.length()>0) {
	                        	String n = rs2.getString(t);
	                        	rec[3] = n;
	                        	t = t+1;
                    		}
                        	
                    	    nvalues0.set(x,rec);
	                     }
                   }
                   rs2.close();
               }
    	   } catch(Exception e){
    		  System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
    	   } finally {
    			try {
    				stateQuery.close();
    			} catch (Exception e) {
    	        }
    	   }

    	   return nvalues0;
    }    
    
     //----完整帶出資料
     public static Vector queryRowsByKey(Connection conn,String tablename,Vector deflist,Vector selist,Vector chooselist){

    		// Loads every detail row whose key columns match chooselist, ordered by seq and read
    		// from the seq column onward, then pads with blank rows to 31 for the detail grid. The
    		// key list comes from getVisibleColumns(selist), and chooselist must hold the values
    		// in that order.
    		Vector rowsvalues = new Vector();

    	    Vector keylist = getVisibleColumns(selist);

    		   PreparedStatement stateQuery = null;
        	try {
       	
        	      // The detail table needs a seq column: t is its deflist index, and both the
        	      // select list and the reading loop start there, so the key columns before it are
        	      // not returned.
        	      int t = indexOfColumn(deflist,"seq");
		    
		          //產生檢索條件
          	      String rs = " where ";
         		  for (int i=0; i<keylist.size(); i++) {
       	    		 String key = ((String[])keylist.get(i))[0];
       	    		 String val = (String) chooselist.get(i);
         		     rs+=tablename+"."+key+"=? and ";
         		  }
                  rs = rs.substring(0,rs.length()-4);

         		  //--建立顯示欄位
         		  String ss = "";
       	          String jj = "";
                  String oo = " order by seq ";
                  // cols counts one for each base column from seq onward; joined lookup columns
                  // are not counted.
                  int cols = 0;
         	      for (int i=t; i<deflist.size(); i++) {
        	    	  
         	       //產生欄位(若有聯結檔)
         	    	String fld  = ((String[])deflist.get(i))[1];
             	    String fmt = ((String[])deflist.get(i))[13];
             	
             		String[] ar = fmt.replace(",", "@").split("@"); 
             	    ss += tablename+"."+fld+",";
             	    cols++;
             	    //產生關聯表格及欄位
             	    if (ar.length>=4) {
             		    jj += DbUtil.buildJoinClause(tablename, fld, ar[0], ar[1])+" ";
             	        ss += ar[0]+"."+ar[2]+",";
        	       	}
         	     }
             	 // Removes the trailing comma from the select list, which must hold at least one
             	 // column.
             	 ss = ss.substring(0,ss.length()-1);
        	     String sj = "select "+ss+" from "+tablename+jj+rs+oo;
        	     stateQuery = conn.prepareStatement(sj);
        	     for (int i=0; i<keylist.size(); i++) {
        	    	 bindValue(stateQuery, i+1, ((String[])keylist.get(i))[1], (String) chooselist.get(i));
        	     }
         	     ResultSet rs2 = stateQuery.executeQuery();
         	
         	     // q is the 1-based result column; a joined entry uses two consecutive columns,
         	     // base value then lookup text.
         	     while (rs2.next()) {
                    Vector rec0 = new Vector();
                    int q = 1;
                 	    	
                 	 for (int x=t; x<deflist.size(); x++) {
                     	String m = "";
                     		
      			        //取得精度
                    	int dec = Integer.valueOf(((String[])deflist.get(x))[5]);
   	                 	String fld  = ((String[])deflist.get(x))[3];
               	    	String fmt = ((String[])deflist.get(x))[13];
                    	 
                     	//轉換資料
                     	if (fld.contains("float")) {
	                       m = DataUtil.formatDecimal(rs2.getDouble(q),dec);
	                 	   rec0.addElement(m);
	                    } else if (fld.contains("num")) {
	                       m = DataUtil.formatDecimal(rs2.getDouble(q),dec);
	                 	   rec0.addElement(m);
	                    } else if (fld.contains("int")) {
	                       m = rs2.getInt(q)+"";
	                       rec0.addElement(m);
	                    } else {
	                     	m = rs2.getString(q);
	                        rec0.addElement(m);
	                    }
	             	 	 
	                    q = q + 1;
                	 
	                    //--聯結檔轉換
	                    if (fmt.length()>0) {
	                       String n = rs2.getString(q);
	                       rec0.addElement(n);
	                       q = q+1;
	                    }
        		     }
        		     String[] rec = new String[rec0.size()];
        		     for (int i=0; i<rec0.size(); i++) {
    		             rec[i] = (String)rec0.get(i);
		             }

        		     rowsvalues.addElement(rec);
                
                 }
                 rs2.close();
                 
        	     //--空白行(補足31行)
        	     for (int b = rowsvalues.size()+1; b<=31;b++) {
        	           // Adds blank rows until there are 31: 5 data rows get 26 blanks, and 31 or
        	           // more rows get none.
        	           String[] rec1 = new String[cols];
        	           for (int i=0; i<cols; i++) rec1[i] = "";
        		       rowsvalues.addElement(rec1);
        	     }

        	} catch (Exception e) {
        		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
        	} finally {
    			try {
    				stateQuery.close();
    			} catch (Exception e) {
    	        }
        	}

    		return rowsvalues;
     } 
     
    //--更新檔頭
    public static boolean updateRow(Connection con,String tablename,Vector deflist,Vector onvalues0,Text[][] texts){

    	   // Writes one header row from the editor texts, where texts[i][2] holds the value for
    	   // deflist entry i. If any key value changed, it first checks that the new key
    	   // combination is not already in use, and returns false without writing when it is.
    	   // Returns true only after the batch has run.
    	   boolean ok = false;
    	
    	   Vector selist = getVisibleColumns(deflist);

    	   Statement stateQuery = null;

       	   try {
    			stateQuery = con.createStatement();
    			
           	   // The statement from DbUtil.buildUpdateStatement is bound with deflist.size() value
           	   // parameters followed by the old key values, so its placeholders must follow that
           	   // order.
           	   String updsql = DbUtil.buildUpdateStatement(deflist,tablename);
    		   PreparedStatement ustmt = con.prepareStatement(updsql);

               Vector nkeylist = new Vector();
               boolean chgkey = false;
        	   for (int t=0; t<selist.size(); t++) {
                  // Entry [3] of a key is its deflist index, which is also its row in texts.
                  int v = Integer.valueOf(((String[])selist.get(t))[3]);

                  String oldKey = (String)(onvalues0.get(t));
        		  String newKey = texts[v][2].getText();
        		  
                  nkeylist.addElement(newKey);
                  if (!oldKey.equals(newKey))chgkey = true;
        	   }
        	
        	   boolean duplicate = false;
        	   // recordExistsWithValues looks up the new key combination; when no key changed, the
        	   // check is skipped.
        	   if (chgkey) duplicate = recordExistsWithValues(con,tablename,selist,nkeylist);
        			   
        	      if (!duplicate) {

        	       	  //更新值
        	          for (int i=0; i<deflist.size(); i++) {
        	       	  
        		         String val=texts[i][2].getText();

        		         String fld = ((String[])deflist.get(i))[3];
        		         int dec = Integer.valueOf(((String[])deflist.get(i))[5]);

        		         // Blank numeric input is stored as 0. num and float values are rounded to
        		         // [5] decimals, and a float with 0 decimals is cast to int after
        		         // rounding, so "2.5" becomes 3.
        		         if (fld.contains("int")) {
        		     	    val = val.length()==0 ? "0":val;
        			        ustmt.setInt(i+1, Integer.valueOf(val));
        			     }else if (fld.contains("num")) {  
          		     	     val = val.length()==0 ? "0":val;
        			         ustmt.setDouble(i+1, DataUtil.roundTo(Double.valueOf(val),dec));
      		              }else if (fld.contains("float")) {  
      		     	         val = val.length()==0 ? "0":val;
      		     	         if (dec==0) {
      		     		        ustmt.setDouble(i+1, (int)DataUtil.roundTo(Double.valueOf(val),dec));
      		     	         }else {
      		     		        ustmt.setDouble(i+1, DataUtil.roundTo(Double.valueOf(val),dec));
      		     	         }
        		         } else  {
        			         ustmt.setString(i+1, val);
        		         }
        		  
        	          }

        	          //原關鍵值
        	          for (int t=0; t<selist.size(); t++) {
        	        	 String type = ((String[])selist.get(t))[1];
        	        	 int dec = Integer.valueOf(((String[])selist.get(t))[2]);
        	        	 String val = (String)(onvalues0.get(t));
        	        	 // The old keys follow the value parameters: key t is parameter
        	        	 // deflist.size()+t+1, so 11 columns and 2 keys use parameters 12 and 13.
        	        	 int p = deflist.size()+t+1;

        	        	 if (type.contains("int")) {
        	        		 val = val.length()==0 ? "0":val;
        	        		 ustmt.setInt(p, Integer.valueOf(val));
        	        	 }else if (type.contains("num")) {
        	        		 val = val.length()==0 ? "0":val;
        	        		 ustmt.setDouble(p, DataUtil.roundTo(Double.valueOf(val),dec));
        	        	 }else if (type.contains("float")) {
        	        		 val = val.length()==0 ? "0":val;
        	        		 if (dec==0) {
        	        			 ustmt.setDouble(p, (int)DataUtil.roundTo(Double.valueOf(val),dec));
        	        		 }else {
        	        			 ustmt.setDouble(p, DataUtil.roundTo(Double.valueOf(val),dec));
        	        		 }
        	        	 }else {
        	        		 ustmt.setString(p, val);
        	        	 }
        	          }
        	
        	          //更新資料
        	          ustmt.addBatch();
        	          // Auto-commit is off only around executeBatch. Under JDBC, setting it back
        	          // to true commits the pending work.
        	          con.setAutoCommit(false);
        	          ustmt.executeBatch();
        	          con.setAutoCommit(true);
        	          ustmt.close();
         	          
        	          ok = true;
        	      }
              
        	} catch (Exception e) {
        		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
        		// Rolls back whatever the batch did before the failure; ok stays false.
        		DbUtil.rollback(con);
        	} finally {
         		try {
        			stateQuery.close();
       			} catch (Exception e) {
       			}
        	}

        	return ok;
    }

    //--新增/更新表體
    public static boolean saveDetailRows(Connection con,String tablename,Vector deflist,Vector masterDefs,Vector kvalues,Text[][] texts){

       // Replaces every detail row under one master key. It deletes by kvalues with the statement
       // from buildDeleteStatement(masterDefs), then inserts one row for each texts row whose
       // column 1 is non-empty, numbering seq from 1. Rows with an empty column 1 are cleared on
       // screen and not saved. The delete and the inserts commit together.
       boolean ok = false;

       Statement qState1 = null;

	   try {
	      qState1 = con.createStatement();
		      
		  String inssql = DbUtil.buildInsertStatement(deflist,tablename);
		  String updsql = DbUtil.buildDeleteStatement(masterDefs,tablename);
		  PreparedStatement insstate = con.prepareStatement(inssql);
		  PreparedStatement updstate = con.prepareStatement(updsql);

		  // kvalues are bound as strings, in order, into the delete statement's parameters.
		  for (int t=0; t<kvalues.size(); t++) {
              String key = (String)kvalues.get(t);
              updstate.setString(t+1,key);
		  }
          updstate.addBatch();

          //--取組
          int sqlseq = indexOfColumn(deflist,"seq");
		      
          Vector hides = new Vector();
          int idx = 0;
          // Records which grid columns hold lookup text. idx counts one per entry plus one per
          // entry with [13], and the column after such an entry is stored as "@n@" with n = idx -
          // sqlseq. With seq at 1 and entry 3 joined, idx is 4 there and "@3@" is stored, as
          // buildSeqIndexList would report ",3".
          for (int i = 0; i<deflist.size(); i++) {
         	 idx ++;
        	 //filter editors
        	 String fix = ((String[])deflist.get(i))[13];
        	 if (fix.length()>0) { 
        		 hides.addElement("@"+(idx-sqlseq)+"@");
        		 idx ++;
        	 }
          } 

          //--trim blanks
          Vector records = new Vector();
          int seq = 1;
          for (int i=0; i<texts.length; i++) { 
        	  
        	 // Keys plus grid columns minus lookup columns. Grid column 0 is not copied; its slot
        	 // is taken by the generated seq number.
        	 String[] vals = new String[kvalues.size()+texts[i].length-hides.size()];
          
        	 int n = 0;
        	 for (int t=0; t<kvalues.size(); t++) {
        		vals[n++] = (String)(kvalues.get(t));
    		 }
    	   
      	     //--訊號欄位不存檔
        	 if (texts[i][1].getText().length()>0) {

        	    // seq counts saved rows only, so filled grid rows 1, 3 and 4 get seq 1, 2 and 3.
        	    vals[n++] = (seq++)+"";
        	 
    	        //--add text values
    	        for (int t=1; t<texts[i].length; t++) {
        		
        		     //--check if t in $skip
        		     boolean skip = false;
        		     for (int s=0; s<hides.size(); s++) {
        			     if (((String)(hides.get(s))).equals("@"+t+"@")) {
        				     skip=true;
        				     break;
        			     }
        		     }
        		     if (skip)continue;
        		
                     String val = texts[i][t].getText();
        		
    	             vals[n++]=val;
    	        }
    	        records.addElement(vals);

             //--空白資料
        	 }else {
              for (int t=1; t<texts[i].length; t++) {
            	  // Blank rows are wiped on screen so the form shows only what was saved.
            	  texts[i][t].setText("");
        	  }
              continue;
        	 }        	
          }
          
          for (int r=0; r<records.size(); r++) {

        	 String[] data = (String[])records.get(r);
        	 for (int fld=0; fld<data.length; fld++) {
        		 
        		 // The data index fld is used as both the deflist index and the parameter number,
        		 // so deflist must list the keys, seq and the saved grid columns in the same order
        		 // as vals.
        		 String type = ((String[])deflist.get(fld))[3];
        		 int dec = Integer.valueOf(((String[])deflist.get(fld))[5]);

        		 if (type.contains("int")) {
      		        String val = data[fld].length()==0 ? "0":data[fld];
        	        insstate.setInt(fld+1, Integer.valueOf(val));
        	     } else if (type.contains("num")) {
        	        String val = data[fld].length()==0 ? "0":data[fld];
        	        insstate.setDouble(fld+1, DataUtil.roundTo(Double.valueOf(val),dec));
        	     }else if (type.contains("float")) {
      		        String val = data[fld].length()==0 ? "0":data[fld];
      		        if (dec==0) {
      			       insstate.setDouble(fld+1, (int)DataUtil.roundTo(Double.valueOf(val),dec));
      		        }else {
      			       insstate.setDouble(fld+1, DataUtil.roundTo(Double.valueOf(val),dec));
      		        }
      		     }else {
        	       	insstate.setString(fld+1, data[fld]);
        	     }

          	 }
        	 insstate.addBatch();
          }
          
          //--資料存檔
          con.setAutoCommit(false);
          // The delete runs first within the same transaction; commit makes the delete and the
          // inserts visible together.
          updstate.executeBatch();
          updstate.close();
          
          insstate.executeBatch();
          con.commit();
          con.setAutoCommit(true);
          insstate.close();
          
          ok = true;
      
      } catch (Exception e) {
         System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
         DbUtil.rollback(con);
      } finally {
   	       try {
   		      qState1.close();
   	       } catch (Exception e) {
   	       }
      }
      
    return ok;
    }
     
    //--新增內容
    public static Vector insertRecords(Shell shell,Connection con, String tablename, Vector lookups){

    	// Starts SimpleInputDialog on a new thread for the editable key columns. If
    	// Bootstrap.queryResults then reports a result, it copies entry [9] of each result row
    	// into flist, checks for a duplicate key, and inserts one row. Returns the inserted values
    	// of the columns flagged in [10], or an empty Vector when nothing was inserted.
    	Vector checklist = new Vector();
    	
    	boolean added = false;

    	String key = tablename;
        
        Vector checks = new Vector();
        // Only m_salary_date gets preset checks: position 0 is editable with the station code
        // preset, and position 1 is editable with no preset. Other tables get every primary-key
        // column with no preset.
        if (key.equals("m_salary_date")) {
        	checks.addElement(new String[]{"0","true",Bootstrap.settings.stationCode});
        	checks.addElement(new String[]{"1","true",""});
        }
        
    	Vector flist = buildEditableColumns(lookups,checks);
    	// The flag is cleared before the dialog thread starts and read once, right after start;
    	// the insert runs only if it is already true at that moment.
    	Bootstrap.queryResults.resultReady = false;
    	new Thread(new SimpleInputDialog(shell,tablename,flist)).start();

       	if (Bootstrap.queryResults.resultReady) {
       		
          	//紀錄複核結果
          	Vector result = Bootstrap.queryResults.resultRows;
          	for (int i=0;i<result.size();i++) {
          		((String[])flist.get(i))[9]=((String[])result.get(i))[9];
          		flist.set(i, ((String[])flist.get(i)));
          	}		

            Statement stateQuery1 = null;
       	    try {
    			    stateQuery1 = con.createStatement();

    			    // recordExists compares only the columns whose [10] is non-empty, using the
    			    // values just copied into [9].
    			    boolean duplicate = recordExists(con,tablename,flist);
    			       		
        	        if (!duplicate) {

        	        	String inssql = DbUtil.buildInsertStatementFiltered(flist,tablename);
        		    	PreparedStatement insstate = con.prepareStatement(inssql);
        		    
        		    	//紀錄關鍵值
        		
        		        for (int i = 0; i<flist.size(); i++) {
        		 	       //取得欄位內容
        		 	       String val     = ((String[])flist.get(i))[9];
        		 	       String type    = ((String[])flist.get(i))[3];
        		 	       int dec = Integer.valueOf(((String[])flist.get(i))[5]);

        		 	       if (type.contains("int")) {
        		     	      val = val.length()==0 ? "0":val;
    			              insstate.setInt(i+1, Integer.valueOf(val));
    			           } else if (type.contains("num")) {  
    			               val = val.length()==0 ? "0":val;
    					       insstate.setDouble(i+1, DataUtil.roundTo(Double.valueOf(val),dec));
    		                } else if (type.contains("float")) {  
    			               val = val.length()==0 ? "0":val;
    			               if (dec==0) {
    			    		      insstate.setDouble(i+1, (int)DataUtil.roundTo(Double.valueOf(val),dec));
    			    	        }else {
    			    	        	insstate.setDouble(i+1, DataUtil.roundTo(Double.valueOf(val),dec));
    			    	        }
    			   		    } else {
        		               insstate.setString(i+1, val);
        		            }

        		            //紀錄值
        		            String chk = ((String[])flist.get(i))[10];
        		            // Values of the flagged columns are collected in flist order, after
        		            // blank numbers have been replaced by "0".
        		            if (chk.length()>0)checklist.addElement(val);
        		        }
        		
        		        insstate.addBatch();
        		    
        		        con.setAutoCommit(false);
        		        insstate.executeBatch();
        		        con.setAutoCommit(true);
        		        insstate.close();
 
        		        //--更新成功
        		        added = true;
        		   }
        		    
    		} catch (Exception e) {
        		// On error the list is emptied, so callers get an empty Vector for a failed insert
        		// just as for a dialog with no result.
        		checklist = new Vector();
                System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);	
                DbUtil.rollback(con);
    		} finally {
    			try {
    				stateQuery1.close();
    			} catch (Exception e) {
    	      	}
           }
        
            // The same warning is shown for a duplicate key and for an SQL error.
            if (!added) {
		        MessageBox warn=null;
                warn = new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
                warn.setText("提示訊息");
        	    warn.setMessage("新增失敗\n\n可能唯一鍵值重複!!\n\n或\n\n數值欄位長度或小位數錯誤\n");
        	    warn.open();
            }
       	}

    	return checklist;
    }

     
    //--刪除檔頭
    public static boolean deleteCheckedRows(Shell shell,Connection conn,String tablename,Vector deflist,Table Table1,String tablex){

   	   // Collects the key values of checked table items, reading the cell at each key's display
   	   // index [4]. After confirmation it deletes those rows from tablename and runs the same
   	   // delete against tablex, in one batch each. Returns true only after both batches run, and
   	   // logs the deleted keys.
   	   boolean done = false;
   	      
   	   Vector selist = getVisibleColumns(deflist);
 		
   	   //刪除資料
 	   Vector chooselist = new Vector();
 	   for (int i=0;i<Table1.getItemCount();i++) {
 		 	
 	       if (Table1.getItems()[i].getChecked()) {
 		  	   String[] keyvals = new String[selist.size()];
 		       for (int t=0; t<selist.size(); t++) {
 		       	   // Key [4] is the display column index, which counts one extra column for each
 		       	   // joined lookup before it.
 		       	   int x = Integer.valueOf(((String[])selist.get(t))[4]);
 		       	   String val = Table1.getItems()[i].getText(x);
 		       	   keyvals[t] = val;
 		       }
 		       chooselist.addElement(keyvals);
 	       }
 	   }
        
 	   // 無勾選退回
       if (chooselist.size()>0) {	

    	   // SyncTask runs on its own thread. The confirmation dialog appears only if
    	   // Bootstrap.settings.noteBuffer is non-empty when checked; otherwise the method returns
    	   // false without a message.
    	   new Thread(new SyncTask(shell,true)).start();

    	   SystemSettings settings = Bootstrap.settings;

    	   if (settings.noteBuffer.length()>0) {
       	
       	     //使用者確認
       	      MessageBox dialog=null;
       		  dialog = new MessageBox(shell,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
           	  dialog.setText("");
           	  String msg ="是否刪除所勾選的資料?\n\n 共 "+chooselist.size()+" 筆\n\n請注意 : 刪除後不能還原";
           	  dialog.setMessage(msg);

                    
           	  int answer = dialog.open();
           	  if (answer==SWT.YES) {

       	    	  try {

      				// 建立刪除語句
      				String delsql = "delete from "+tablename+" where ";
      				for (int i=0; i<selist.size(); i++) {
      					String field = ((String[])selist.get(i))[0];
      					delsql += field+"=? and ";
      				}
      				if (delsql.endsWith("and ")) delsql=delsql.substring(0,delsql.length()-4);

      				PreparedStatement deletestmt = conn.prepareStatement(delsql);
      				// The same SQL text with every occurrence of tablename replaced by tablex, so
      				// both tables are deleted by identical keys.
      				PreparedStatement backupstmt = conn.prepareStatement(delsql.replace(tablename,tablex));

      				for (int i=0; i<chooselist.size(); i++) {
      					
      					// Each key is bound by type from [1]; num and float values are rounded to
      					// [2] decimals first.
      					for (int t=0; t<((String[])chooselist.get(i)).length; t++) {
      						
      					String type = ((String[])selist.get(t))[1];    	
      					int dec = Integer.valueOf(((String[])selist.get(t))[2]);
      					
      	                   //--base on index
      	                   if (type.contains("int")) {
      	                      deletestmt.setInt(t+1, Integer.valueOf(((String[])chooselist.get(i))[t]));
      	                      backupstmt.setInt(t+1, Integer.valueOf(((String[])chooselist.get(i))[t]));
      	                   }else if (type.contains("num")) {
      	                	  deletestmt.setDouble(t+1, DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
      	                	  backupstmt.setDouble(t+1, DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
      	                   }else if (type.contains("float")) {
      	                	  if (dec==0) {
      	                		deletestmt.setDouble(t+1, (int)DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
          	                	backupstmt.setDouble(t+1, (int)DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
      	                	  }else {
          	                	deletestmt.setDouble(t+1, DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
          	                    backupstmt.setDouble(t+1, DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
          	                  } 
          	                }else {
           	                   deletestmt.setString(t+1, ((String[])chooselist.get(i))[t]);
      	                       backupstmt.setString(t+1, ((String[])chooselist.get(i))[t]);
      		    		    }
      	                }
      					deletestmt.addBatch();
      					backupstmt.addBatch();
      				}
           	        
           	        // Auto-commit is off only around the two batches and is then restored, which
           	        // commits them under JDBC rules.
           	        conn.setAutoCommit(false);
           	        deletestmt.executeBatch();
           	        backupstmt.executeBatch();
           	        conn.setAutoCommit(true);
           	        
      				deletestmt.close();
      				backupstmt.close();
      				
      				//--成功
      				done = true;
        	    	  
      		  } catch (Exception e) {
        		done = false;
        		System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
        		DbUtil.rollback(conn);
      		  }

      		  // 成功退回
      		  if (done) {
      		     // Log text lists each deleted key set followed by '|', e.g. "刪除|A01 202401 |B02
      		     // 202401 |".
      		     String logLine="刪除|";
     		     for (int i=0; i<chooselist.size(); i++) {
    		    	 for (int t=0; t<((String[])chooselist.get(i)).length; t++) {
    		    	      logLine+=((String[])chooselist.get(i))[t]+" ";
                     }
    		    	 logLine+="|";
    		     }
    		     DbUtil.logMessage(logLine);
      			 // On success the method returns here, so the result message below appears only
      			 // after a failure.
      			 return done;
      		  }

    		    //刪除結果
    		    MessageBox message=null;
                message = new MessageBox(shell,done ? SWT.ICON_INFORMATION:SWT.ICON_ERROR|SWT.OK);
                message.setText("");
                msg ="刪除結果 : "+(done ? "成功":"失敗");
            	message.setMessage(msg);
            	message.open();

            	
              }
           }
       }else{
    	  MessageBox warn=null;
          warn = new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
          warn.setText("");
       	 
          String msg = "沒有勾選資料!!";
       	  
          warn.setMessage(msg);
          warn.open();
          
       }

   	return done;
   }
    
    
    //--作廢檔頭
    public static boolean voidCheckedRows(Shell shell,Connection conn,String tablename,Vector deflist,Table Table1){
 	   
       // Works like deleteCheckedRows, but sets void_time to the current GMT+8 time instead of
       // deleting, and writes to no second table. Items whose last table column is non-empty are
       // unchecked first, so rows that are already voided are never selected.
       boolean done = false;
	      
   	   Vector selist = getVisibleColumns(deflist);
	   
 	   //作廢資料
	   Vector chooselist = new Vector();
	   for (int i=0;i<Table1.getItemCount();i++) {
		  
	       // 已作廢者取消勾選
	       String erase = Table1.getItems()[i].getText(Table1.getColumnCount()-1);
	       // The last table column shows the void marker; a non-empty cell means the row is
	       // already voided.
	       if (erase.length()>0) {
              Table1.getItems()[i].setChecked(false);
           }
	 	
	       if (Table1.getItems()[i].getChecked()) {
		  	   String[] keyvals = new String[selist.size()];
		       for (int t=0; t<selist.size(); t++) {
		       	   int x = Integer.valueOf(((String[])selist.get(t))[4]);
		       	   String val = Table1.getItems()[i].getText(x);
		       	   keyvals[t] = val;
		       }
		       chooselist.addElement(keyvals);
	       }
	   }
        
	   // 無勾選退回
      if (chooselist.size()>0) {	

    	  new Thread(new SyncTask(shell,true)).start();

      	  SystemSettings settings = Bootstrap.settings;
      	
    	  if (settings.noteBuffer.length()>0) {
       	
  	    	//使用者確認
	    	MessageBox dialog=null;
    		dialog = new MessageBox(shell,SWT.ICON_QUESTION|SWT.YES|SWT.NO);
        	dialog.setText("");
        	
        	String msg ="是否作廢所勾選的資料?\n\n 共 "+chooselist.size()+" 筆\n\n請注意 : 作廢後不能還原";
        	dialog.setMessage(msg);
      
	            int answer = dialog.open();
	            if (answer==SWT.YES) {

    				try {

        			    // 建立作廢語句
    					String setsql = "update "+tablename+" set void_time='"+DataUtil.getDateTime()+"' where ";
    					// The timestamp from getDateTime (yyyy/MM/dd HH:mm:ss) is written into the
    					// SQL as a literal; only the key values are bound.
    					for (int i=0; i<selist.size(); i++) {
    						String field = ((String[])selist.get(i))[0];
    						setsql += field + "=? and ";
    					}
    					if (setsql.endsWith("and ")) setsql=setsql.substring(0,setsql.length()-4);

    					PreparedStatement setstmt = conn.prepareStatement(setsql);

    					for (int i=0; i<chooselist.size(); i++) {
    						
    						for (int t=0; t<((String[])chooselist.get(i)).length; t++) {
    							String type = ((String[])selist.get(t))[1];    							
    							int dec = Integer.valueOf(((String[])selist.get(t))[2]);
    	                	    //--base on index
    	                	    if (type.contains("int")) {
    	                	    	setstmt.setInt(t+1, Integer.valueOf(((String[])chooselist.get(i))[t]));
    	                	    }else if (type.contains("num")) {
    	                	    	setstmt.setDouble(t+1, DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
            	                }else if (type.contains("float")) {
        			    	         if (dec==0) {
        			    	    	    setstmt.setDouble(t+1, (int)DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
                                     }else {
                                	    setstmt.setDouble(t+1, DataUtil.roundTo(Double.valueOf(((String[])chooselist.get(i))[t]),dec));
                                     } 
                                }else {
    	                	         setstmt.setString(t+1, ((String[])chooselist.get(i))[t]);
    	                        }
    	                    }
    					    setstmt.addBatch();
    					}

        	           	conn.setAutoCommit(false);
        	           	setstmt.executeBatch();
        	           	conn.setAutoCommit(true);
        	           	
    					setstmt.close();
    					
    					//--成功
    					done = true;
          	    	  
    				} catch (Exception e) {
    					done = false;
                        System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
                        DbUtil.rollback(conn);
                    }
    				
    				// 成功退回
    				if (done) {
    	       		    String logLine="作廢|";
    	      		    for (int i=0; i<chooselist.size(); i++) {
    	      				for (int t=0; t<((String[])chooselist.get(i)).length; t++) {
    	      			 		logLine+=((String[])chooselist.get(i))[t]+" ";
    	      			    }
    	      				logLine+="|";
    	      			}
    	      			DbUtil.logMessage(logLine);
    	    		    return done;
    	    	    }

                	//作廢結果
                    MessageBox message=null;
                    message = new MessageBox(shell,done ? SWT.ICON_INFORMATION:SWT.ICON_ERROR|SWT.OK);
                    message.setText("");
                    msg ="作廢結果 : "+(done ? "成功":"失敗");
                	message.setMessage(msg);
                	message.open();
            	
	            }
    	  }
      }else{
    	 MessageBox warn=null;

         warn = new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
         warn.setText("");

         String msg = "沒有勾選資料!!";
        	  
         warn.setMessage(msg);
         warn.open();
      }
  	
      return done;
    }
    
    /**
     * Returns true when a row already has the same values in the columns flagged by [10] of
     * selist, with values from [9] bound by the type in [3]. Any error gives false.
     */
    private static boolean recordExists(Connection conn, String tablename, Vector selist) {

 	   boolean exists = false;
 	   
       PreparedStatement stateQuery = null;

       try {
    	     
    		 String query = " where ";
    		 for (int i=0; i<selist.size(); i++) {
    			 			 
    			 String fld = ((String[])selist.get(i))[1];    			 
    			 String chk = ((String[])selist.get(i))[10];
    			 
    			 if (chk.length()>0) {
		    	     query+=tablename+"."+fld+"=? and ";
		    	 }
    		 }
   		     if (query.endsWith("and ")) query=query.substring(0,query.length()-4);
 	  
   		 stateQuery = conn.prepareStatement("SELECT * FROM "+tablename+" "+query);
   		 int p = 1;
   		 for (int i=0; i<selist.size(); i++) {
   			 if (((String[])selist.get(i))[10].length()>0) {
   				 bindValue(stateQuery, p++, ((String[])selist.get(i))[3], ((String[])selist.get(i))[9]);
   			 }
   		 }
   		 ResultSet rs = stateQuery.executeQuery();
   		 exists = rs.next();
   		 rs.close();
   	
       } catch (Exception e) {
         System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
       } finally {
      	   try {
    		  stateQuery.close();
   	       } catch (Exception e) {
   	       }
       }
  
	   return exists;
    }
    
    /**
     * Same existence check, but every selist entry is a key (name [0], type [1]), with values
     * taken from nkeylist in the same order.
     */
    private static boolean recordExistsWithValues(Connection conn, String tablename, Vector selist, Vector nkeylist) {

 	   boolean exists = false;
 	   
       PreparedStatement stateQuery = null;

       try {
    	     
    		 String query = " where ";
    		 for (int i=0; i<selist.size(); i++) {
    			 
    			 String fld = ((String[])selist.get(i))[0];    			 
    			    		    		     
    		     query+=tablename+"."+fld+"=? and ";
    		
    		 }
   		     if (query.endsWith("and ")) query=query.substring(0,query.length()-4);
 	  
   		 stateQuery = conn.prepareStatement("SELECT * FROM "+tablename+" "+query);
   		 for (int i=0; i<selist.size(); i++) {
   			 bindValue(stateQuery, i+1, ((String[])selist.get(i))[1], (String) nkeylist.get(i));
   		 }
   		 ResultSet rs = stateQuery.executeQuery();
   		 exists = rs.next();
   		 rs.close();
   	
       } catch (Exception e) {
         System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
       } finally {
      	   try {
    		  stateQuery.close();
   	       } catch (Exception e) {
   	       }
       }
  
	   return exists;
    }
    
   //--bind a column value by its column type
   private static void bindValue(PreparedStatement ps, int index, String type, String val) throws SQLException {
	   // A type whose name contains int, num or float is bound as BigDecimal, with blank bound as
	   // 0 and "12.50" as 12.50. Non-numeric text there throws NumberFormatException, which the
	   // calling methods catch.
	   if (type.contains("int")||type.contains("num")||type.contains("float")) {
		   ps.setBigDecimal(index, new BigDecimal(val.length()==0 ? "0":val));
	   }else {
		   ps.setString(index, val);
	   }
   }

   //===For text operations and check window in DetailForm
   //--save form values into vector
   private static Vector buildEditableColumns(Vector selist,Vector checks){
	   //--filter editable element and save form into vector
       Vector column = new Vector();
       // Each output entry holds [0..6] copied from the definition, [7] the y/x/n editable flag,
       // [8] the preset value, [9] an empty slot for the entered value, [10] the definition's [7]
       // key flag, [11] its [11], and [12] its position. Without checks, only key columns
       // (definition [7] non-empty) are taken, all marked y with no preset.
       if (checks.size()==0) {
      	   //--return lookup definition without settings
      	   for (int i=0; i<selist.size(); i++) {
              //--collect all the selection list
      		     if (((String[])selist.get(i))[7].length()>0) {
    	           
      		    	String chk = "y";
      		    	String sel = "";
      		    	column.addElement(new String[]{((String[])selist.get(i))[0],((String[])selist.get(i))[1],((String[])selist.get(i))[2],((String[])selist.get(i))[3],((String[])selist.get(i))[4],((String[])selist.get(i))[5],((String[])selist.get(i))[6],chk,sel,"",((String[])selist.get(i))[7],((String[])selist.get(i))[11],i+""});
      		     }
      	   }
      	   return column;
       }else {
    	   //--otherwise build, the title may be different
    	   for (int i=0; i<selist.size(); i++) {
    			   for (int s=0; s<checks.size(); s++) {
    				   int no = Integer.valueOf(((String[])checks.get(s))[0]);
    				   if (no==i) {
    			    	  // "true" gives y, "xtrue" gives x, anything else gives n. With checks,
    			    	  // only the listed positions are taken, in definition order.
    			    	  String chk = ((String[])checks.get(s))[1].equals("true")?"y":(((String[])checks.get(s))[1].equals("xtrue")?"x":"n");
    			    	  String sel = ((String[])checks.get(s))[2];
    			    	  column.addElement(new String[]{((String[])selist.get(i))[0],((String[])selist.get(i))[1],((String[])selist.get(i))[2],((String[])selist.get(i))[3],((String[])selist.get(i))[4],((String[])selist.get(i))[5],((String[])selist.get(i))[6],chk,sel,"",((String[])selist.get(i))[7],((String[])selist.get(i))[11],i+""});
    				   	  break;
    				   }
    			   }
    	   }
      	   return column;
       }
    }

   //--輸入框內組合字串
   public static Vector buildColumnsWithLookup(Vector selist,Vector comboelem){
       //--make options and check values available
       Vector constan = new Vector();
	   // Keeps the entries whose [8] is y, ignoring case, and attaches the last comboelem entry
	   // whose [0] equals the column name. Its flag, element and reference are written twice, into
	   // [7..9] and [10..12]; with no match they stay blank.
	   for (int i=0; i<selist.size(); i++) {
           	   //--check with alias.fld
          	   if (((String[])selist.get(i))[8].toLowerCase().equals("y")) {
          		   String ck = "";
          		   String el = "";
          		   String ref= "";
           		
          		   if (comboelem!=null) {
          			   for (int s=0; s<comboelem.size(); s++) {
          				   String key = ((String[])comboelem.get(s))[0];
          				   if (key.equals(((String[])selist.get(i))[1])) {
          					   ck = "y";
          					   el = ((String[])comboelem.get(s))[1];
          					   ref = ((String[])comboelem.get(s))[2];
          				   }
          			   }
          		   }
          		   constan.addElement(new String[]{((String[])selist.get(i))[0],((String[])selist.get(i))[1],((String[])selist.get(i))[2],((String[])selist.get(i))[3],((String[])selist.get(i))[4],((String[])selist.get(i))[5],((String[])selist.get(i))[6],ck,el,ref,ck,el,ref});
          	   }
       }
	   return constan;
   }

   //--輸入框內組合字串
   public static String buildRangeCondition(String tablename,Vector sellist){
	   // For entries with [10] equal to y: two bounds give a >= and <= range, and one bound gives
	   // equality with that bound. Single quotes are doubled before the values go into the
	   // literals. month with "202401" and "202403" gives (t.month>='202401' and
	   // t.month<='202403'). The result has no WHERE, and the final "and " is removed.
	   String term = "";
   	   for (int i=0;i<sellist.size();i++) {
    	  String fld = ((String[])sellist.get(i))[1];
    	  String chk = ((String[])sellist.get(i))[10];
    	  String val0=((String[])sellist.get(i))[11].replace("'", "''");
   	      String val1=((String[])sellist.get(i))[12].replace("'", "''");

   	      if (chk.toLowerCase().equals("y")) {
   	         if (val0.length()>0 && val1.length()>0) {
   	    	    term += ("("+tablename+"."+fld+">='"+val0+"' and "+tablename+"."+fld+"<='"+val1+"') and ");
   	         }else if (val0.length()>0 && val1.length()==0) {
   	    	    term += ("("+tablename+"."+fld+"='"+val0+"') and ");
   	         }else if (val0.length()==0 && val1.length()>0) {
   	    	    term += ("("+tablename+"."+fld+"='"+val1+"') and ");
   	         }
   	      }
	    }
        if (term.length()>=4)term = term.substring(0,term.length()-4); 
        
        return term;
    }
    
   //--檢索配置
   public static Vector selectColumns(Vector deflist,int[] indices){
	   // Copies [0..6] of each indexed entry and adds [7] "N", [8] "=" and [9] "", the term,
	   // operator and value slots that queryFirstRow reads. Indices at or beyond the deflist size
	   // are skipped, and null gives an empty Vector.
	   Vector selectedset = new Vector();
	   //--null case
	   if (indices==null)return selectedset;
	   for (int i=0; i<indices.length; i++) {
		   int s=indices[i];
	       //--build survey columns
		   if (s<deflist.size()) {
       		  String[] ascol = new String[10];
       		  ascol[0] = ((String[])deflist.get(s))[0];
       		  ascol[1] = ((String[])deflist.get(s))[1];
       		  ascol[2] = ((String[])deflist.get(s))[2];
       		  ascol[3] = ((String[])deflist.get(s))[3];
       		  ascol[4] = ((String[])deflist.get(s))[4];
       		  ascol[5] = ((String[])deflist.get(s))[5];
       		  ascol[6] = ((String[])deflist.get(s))[6];
       		  ascol[7] = "N"; //不限定輸入框
       		  ascol[8] = "=";
       		  ascol[9] = "";
       		  selectedset.addElement(ascol);
      	   }
       } 

	   return selectedset;
	}

   //--最初一行資料
   public static Vector queryFirstRow(Connection con,String tablename,Vector deflist,Vector selist){

	   // Builds a WHERE from the entries whose [7] is y and whose [9] is non-empty, using the
	   // operator in [8]. % becomes a text LIKE '%value%', and =, <, ≦, >, ≧, ≠ map to SQL
	   // comparisons; any other operator is ignored. The ::text cast and limit are PostgreSQL
	   // syntax. Returns the formatted key column values of the first matching row, or an empty
	   // Vector when no condition applies.
	   Vector rowvalues = new Vector();
	   String query = "";
	   Vector params = new Vector();
	   for (int i=0; i<selist.size(); i++) {
		  String fld= ((String[])selist.get(i))[1];
		  String fmt= ((String[])selist.get(i))[3];
		  String term=((String[])selist.get(i))[7];
		  String opr= ((String[])selist.get(i))[8];
		  String chk= ((String[])selist.get(i))[9];
		
		  if (term.toLowerCase().equals("y") && chk.length()>0) {
	          if (opr.equals("%")) {
	        	  query += ("("+tablename+"."+fld+"::text like ? ) and ");
	        	  // LIKE parameters carry an empty type, so bindValue binds them as strings.
	        	  params.addElement(new String[]{"","%"+chk+"%"});
	          }else {
	        	  String cmp = null;
	        	  if (opr.equals("=")) {
	        		  cmp = "=";
	        	  }else if (opr.equals("<")) {
	        		  cmp = "<";
	        	  }else if (opr.equals("≦")) {
	        		  cmp = "<=";
	        	  }else if (opr.equals(">")) {
	        		  cmp = ">";
	        	  }else if (opr.equals("≧")) {
	        		  cmp = ">=";
	        	  }else if (opr.equals("≠")) {
	        		  cmp = "<>";
	        	  }
	        	  if (cmp!=null) {
	        		  query += ("("+tablename+"."+fld+cmp+"?) and ");
	        		  params.addElement(new String[]{fmt,chk});
	        	  }
	          }
		  }
	   }
       // Removes the final "and "; an empty query means no usable condition, so no SQL is run.
       if (query.length()>=4)query = query.substring(0,query.length()-4);
       if (query.length()==0) {
        	return rowvalues;
       }

       //--檢索資料
	   PreparedStatement stateQuery = null;
	   try {
		   
   		   String fmt = null;
   		   int q = 0;
   		   
   		   // The ORDER BY uses the primary-key columns, so limit 1 returns the lowest key among
   		   // the matches.
   		   Vector selevel = getVisibleColumns(deflist);
   		   
   		   String query0 = " order by ";
   		   for (int x=0; x<selevel.size(); x++) {
  			  String key = ((String[])selevel.get(x))[0];
  			  query0+=key+",";
   		   }
	       if (query0.endsWith(","))query0 = query0.substring(0,query0.length()-1);
	       
     	   //--select * from table
     	   stateQuery = con.prepareStatement("select * from "+tablename+" where "+query+query0+" limit 1");
     	   for (int p=0; p<params.size(); p++) {
     		   bindValue(stateQuery, p+1, ((String[])params.get(p))[0], ((String[])params.get(p))[1]);
     	   }
     	   ResultSet rs2 = stateQuery.executeQuery();
     	  
     	   if (rs2.next()) {

	    	    for (int i = 0; i<selevel.size(); i++) {
	      		  
	        	   //取得欄位類別
		    	   fmt = ((String[])selevel.get(i))[1];
	   	           // len is the decimal count from [2] of the key entry, and q its deflist index;
	   	           // with select *, the result column is q+1.
	   	           int len = Integer.valueOf(((String[])selevel.get(i))[2]);
	     		   q = Integer.valueOf(((String[])selevel.get(i))[3]);
	     		
		    	   String m = "";	                    	   
       	   	       if (fmt.contains("float")) {
          	       	   m = DataUtil.formatDecimal(rs2.getDouble(q+1),len);
		       	   }else if (fmt.contains("num")) {
          	       	   m = DataUtil.formatDecimal(rs2.getDouble(q+1),len);
		       	   }else if (fmt.contains("int")) {
		       		   m = rs2.getInt(q+1)+"";
		       	   } else {
		       		   m = rs2.getString(q+1);
		       	   }
       	   	       rowvalues.addElement(m);
       	   	
                }
       	  
          }

          rs2.close();

   	   } catch (Exception e) {
   		  System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
   	   } finally {
   			try {
   				stateQuery.close();
   			} catch (Exception e) {
   	      	}
   	   }

   	   return rowvalues;
   }
   
   /**
    * Get the row values for the given row index from the query result.
    */
   
   public static Vector rowValuesAt(Vector selist, Vector ovalues, int it) {

	   // Takes the key column values of row it from ovalues, each picked by display index [4].
	   // When ovalues is empty, one blank is returned per key.
	   Vector selevel = getVisibleColumns(selist);

       Vector rowvalues = new Vector();
       for (int i=0; i<selevel.size(); i++) {
    	  rowvalues.addElement("");
       }
       
       if (ovalues.size()>0) {
         for (int i=0; i<selevel.size(); i++) {
           int val = Integer.valueOf(((String[])selevel.get(i))[4]);
		   rowvalues.set(i,((String[])ovalues.get(it))[val]);
         }
       }
 	   return rowvalues;
   }
   
   /**
    * Get the row values for the given table row index from the query window.
    */
   
   public static Vector tableRowValues(Vector selist,Table Table1, int it) {

	  Vector selevel = getVisibleColumns(selist);

      Vector rowvalues = new Vector();
      
      for (int i=0; i<selevel.size(); i++) {
      	 // An out-of-range it gives a blank for each key instead of throwing.
      	 if (it>=0 && it<Table1.getItemCount()) {
      		int val = Integer.valueOf(((String[])selevel.get(i))[4]);
    		String m = Table1.getItems()[it].getText(val);
    		rowvalues.addElement(m);
		 } else {
    		rowvalues.addElement("");
    	 }
      }
      
	  return rowvalues;
   }
   
   /**
    * Check if the selected row values equal the values in the query window.
    */

   public static boolean rowMatchesTable(Vector selist,Vector selected,Table Table1, int it) {

	  // Compares the key values cell by cell. A null selected, or one of the wrong length, gives
	  // false; it must be a valid item index.
	  boolean match = true;
	  Vector selevel = getVisibleColumns(selist);
      
	  if (selected==null) return false;
      if (selected.size()!=selevel.size()) return false;

      for (int i=0; i<selevel.size(); i++) {
      	  int val = Integer.valueOf(((String[])selevel.get(i))[4]);
		  String m = Table1.getItems()[it].getText(val);
		  if (!m.equals((String) selected.get(i))) {
			  match = false;
			  break;
		  }
      }
      return match;
   }
   
   //-------------------------
   //--Utility Modules
   //-------------------------
   
   //--get visual selist (below)
   //--[0]col_name@[1]col_type@[2]col_deci@[3]col_order_main@[4]col_order_show
   public static Vector getVisibleColumns(Vector deflist){

	   //--build master column directory
       Vector master = new Vector();
       // Keys are the entries with [7] non-empty, where readColumnDefinitions stores the column
       // name for primary-key columns. seq counts display columns: each entry takes one, and an
       // entry with [13] takes another for its lookup. For A, B (joined), C, key C gets display
       // index 3.
       int seq = 0;
       for (int i=0; i<deflist.size(); i++) {
    	   if (((String[])deflist.get(i))[7].length()>0) {
  		        master.addElement(new String[]{((String[])deflist.get(i))[1],((String[])deflist.get(i))[3],((String[])deflist.get(i))[5],i+"",seq+""});
  	       }
    	   seq ++;
    	   if (((String[])deflist.get(i))[13].length()>0)seq ++;
	   }
 	   return master;
    }

   //--get index of a certain column
   public static int indexOfColumn(Vector deflist,String column){
   
	    // Linear scan on the column name in [1]; the first match wins, and -1 means absent.
	    int col = -1;
        for (int i=0;i<deflist.size();i++) {
      	    String coln = ((String[])deflist.get(i))[1];
      	    if (coln.equals(column)) {
      		    col=i;
      		    break;
      	    }
        }

        return col;
   }
   
   //--query one value from other table
   public static String queryScalar(Connection con, String spec, String key){

      // spec is "table,keyField,valueField", and the key is bound as a string. Returns null when
      // no row matches; returns "" when spec is empty, has fewer than three parts, or the query
      // fails.
      String result = "";
      if (spec.length()==0)return result;
      
	  PreparedStatement stateQuery = null;
		   
      try {
    	
		   
		//--spec: table,key field,value field
		String[] info = spec.replace(",","@").split("@");
		if (info.length>=3) {
			String table = info[0];
			String keyField = info[1];
			String valueField = info[2];

			stateQuery = con.prepareStatement("select "+valueField+" from "+table+" where "+keyField+"=?");
			stateQuery.setString(1, key);
			ResultSet rs = stateQuery.executeQuery(); 
		
			if (rs.next()){
				result = rs.getString(1);
			}else {
				result = null;
			}
			rs.close();
			
		}
             
      } catch (Exception e) {
    	  System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+e);
      } finally {
			try {
				stateQuery.close();
			} catch (Exception e) {
	      	}
      }

      return result;
    }    

  //--seq offset for multi editors
  public static String buildSeqIndexList(Vector deflist){
 	  // Returns ",n" for each lookup column, counted from seq. seq starts at minus the seq index,
 	  // and each entry adds one; a joined entry records the count, then skips its extra column.
 	  // With seq at index 1 and entry 3 joined, the counts run 0, 1, 2, 3, giving ",3". With no
 	  // seq column the count starts at +1.
 	  String offsets = "";
 	  int seq = -indexOfColumn(deflist,"seq");
      for (int i = 0; i<deflist.size(); i++) {
    	   seq++;
    	   if (((String[])deflist.get(i))[13].length()>0) {
    		   offsets+=","+seq;
    		   seq++;
    	   }
 	  }
 	  return offsets;
  }
    
   //--read table columns layout
   public static Vector readColumnDefinitions(Connection con,String tablename,String[] specs){

	       // Builds one 17-element String[] per table column from JDBC metadata, merged with the
	       // spec string at the same position, so specs needs at least as many entries as the
	       // table has columns. Any error is printed, and the entries built so far are returned.
	       Vector deflist = new Vector();
	       
		   try {

             //--primary constraint--//
	
 		     String selectedColumn = null;
		     // unique starts as "@" and gains "@name@" for each primary-key column, so a contains
		     // test on "@name@" cannot match part of a longer name.
		     String unique = "@";

		     DatabaseMetaData dd = con.getMetaData(); //DatabaseMetaData 是測試驅動程式和資料庫連接本身的屬性，這些屬性包括能力對等物，連接可用的TABLE的描述等。
		     ResultSet uniqueResults = dd.getPrimaryKeys(null, null, tablename);
		     while (uniqueResults.next()) {
		   	     selectedColumn = uniqueResults.getString("COLUMN_NAME");
			     unique+="@"+selectedColumn+"@";
		     }
		     uniqueResults.close();

		     // Query the database and get column details
		     String columnsSql = "SELECT * FROM " + tablename +" limit 1";

		     Statement clmstate = con.createStatement();
		     // The limit 1 query is run only for its result-set metadata; no row is read.
		     ResultSet columnResults = clmstate.executeQuery(columnsSql); 
		
		     ResultSetMetaData ff = columnResults.getMetaData(); //ResultSetMetaData 所含的資訊為ResultSet物件的元件、類型及屬性。
		     int col = ff.getColumnCount();
		

		     columnResults.close();

		     //--尋找中文名稱
		     for (int i=0; i<col; i++) {
 		    	 
 		    	String id = "";
		    	String cname = "";
		    	String eformat = "";

		    	String fk_name = "";
		     	String lookup = "";
		     	String refer = "";
		     	String system = "";

		    	//--col name
				String colname = ff.getColumnName(i+1);

				//--col check external 
				if (specs[i].contains("|")) {
					// Each marker is replaced by @ before splitting, so the value is the text
					// between the first marker and the next one. "月份%(x)(r)#month#" split on #
					// gives part 1 "month".
					String[] ss = specs[i].replace("|","@").split("@");
					if (ss.length>=2) {
						refer = ss[1];
					}
				}

				//--col check external 
				if (specs[i].contains("^")) {
					String[] ss = specs[i].replace("^","@").split("@");
					if (ss.length>=2) {
						system = ss[1];
					}
				}
				
				//--col id
		    	if (specs[i].contains("#")) {
					String[] ss = specs[i].replace("#","@").split("@");
					if (ss.length>=2) {
						id = ss[1];
					}
				}

		    	//--col cname
				if (specs[i].contains("%")) {
					// The display name is the text before the first %, so "姓名%(r)(x)" gives 姓名.
					String[] ss = specs[i].replace("%","@").split("@");
					if (ss.length>=1) {
						cname = ss[0];
					}
				}

				//--col format
				if (specs[i].contains("*")) {
					String[] ss = specs[i].replace("*","@").split("@");
					if (ss.length>=2) {
						eformat = ss[1];
					}
				}

				//--col realtime lookup 
				if (specs[i].contains("$")) {
					String[] ss = specs[i].replace("$","@").split("@");
					if (ss.length>=2) {
						fk_name = ss[1];
					}
				}

				//--col refer action
				if (specs[i].contains("!")) {
					String[] ss = specs[i].replace("!","@").split("@");
					if (ss.length>=2) {
						lookup = ss[1];
					}
				}
				
				//--col type
				String coltype = ff.getColumnTypeName(i+1);

				//--col leng
				int colleng = ff.getPrecision(i+1);

				//--col deci
				int coldeci = ff.getScale(i+1);
				
				//--character setting => varchar or char
				coltype = (coltype.indexOf("char")>=0) ? "varchar" : coltype;

				//--edit style
				String format = "";
				// Only the first style found in this order is used, so a spec with both (i) and
				// (d) gets i.
				if (specs[i].contains("(u)")) {
					format = "u";
				}else if (specs[i].contains("(l)")) {
					format = "l";
				}else if (specs[i].contains("(i)")) {
					format = "i";
				}else if (specs[i].contains("(d)")) {
					format = "d";
				}else if (specs[i].contains("(I)")) {
					format = "I";
				}else if (specs[i].contains("(D)")) {
					format = "D";
				}else if (specs[i].contains("(s)")) {
					format = "s";
				}else if (specs[i].contains("(t)")) {
					format = "t";
				}else if (specs[i].contains("(T)")) {
					format = "T";
				}else if (specs[i].contains("(c)")) {
					format = "c";
				}

		    	//--flag unik
		    	String char_unik = unique.contains("@"+colname+"@") ? colname:"";

		    	//--format
		    	String realtime = "";
				if (specs[i].contains("(r)")) realtime="y";

		    	String freezed = "";
				if (specs[i].contains("(x)")) freezed="x";

				String rejectEmpty = "";
				if (specs[i].contains("(m)")) rejectEmpty="y";

				String required = "";
				if (specs[i].contains("(p)")) required="y";

				//--alias displays
		    	if (coltype.contains("float")) {
		    	   coldeci = 0;
                   if (specs[i].contains("(d1)")) {
		    		  coldeci = 1;
		    	   }else if (specs[i].contains("(d2)")) {
			          coldeci = 2;
                   }else if (specs[i].contains("(d3)")) {
                	  coldeci = 3;
                   }else if (specs[i].contains("(d4)")) {
                	  coldeci = 4;
                   }else if (specs[i].contains("(d5)")) {
                	  coldeci = 5;
                   }else if (specs[i].contains("(d6)")) {
                	  coldeci = 6;
                   }else if (specs[i].contains("(d7)")) {
                	  coldeci = 7;
                   }

                   if (coldeci==0) {
            		  if (format.equals("d")) {
            		      format="i";
            		  }else if (format.equals("D")) {
            			  format="I";
            		  }
                   }
                   if (coldeci>0) {
                	  if (format.equals("i")) {
                		  format="d";
                	  }else if (format.equals("I")) {
                		  format="D";
                	  }
                   }
                }

		    	// Entry layout used across the class: 0 id, 1 column name, 2 display name, 3 type,
		    	// 4 precision, 5 decimals, 6 edit style, 7 key name if primary, 8 (r), 9 (x), 10
		    	// (m), 11 the | value, 12 the ^ value, 13 the * value, 14 the $ value, 15 (p), 16
		    	// the ! value.
		    	deflist.addElement(new String[] {id,colname,cname,coltype,colleng+"",coldeci+"",format,char_unik,realtime,freezed,rejectEmpty,refer,system,eformat,fk_name,required,lookup});
		    	
			  }
		  
		} catch (Exception e) {
			System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+"  : "+tablename+" "+e);
		}

    	   return deflist;
	 }
    
    //--text of the row found by column name
   public static String getCellTextByColumn(Vector deflist,String column,Table Table1,int b){

    	// Finds the deflist position of the named column and returns column 2 of the table item at
    	// that position. Returns blank when the name is missing or the position is beyond the item
    	// count.
    	String s = "";
 	    int col = -1;
        for (int i=0;i<deflist.size();i++) {
      	    String coln = ((String[])deflist.get(i))[1];
      	    if (coln.equals(column)) {
      		    col=i;
      		    break;
      	    }
        }

        if (col>=0 && col<Table1.getItemCount()) {
      	    s = Table1.getItems()[col].getText(2);
        }
        return s;
    }   
    
   //-------------------------------------------------------
   //-- 檢驗字段輸入值
   //-------------------------------------------------------
   public static boolean validateRequiredFields(Shell shell,String keys,Vector deflist,Table Table1){
	   
	   // Only d_xxxxxxxx has a field to check (item 4); every other table passes. A listed item
	   // with non-blank text fails if its numeric value is non-zero or its type is not numeric,
	   // and a message names the field that already has data.
	   Vector checklist = new Vector();
   	   if (keys.equals("d_xxxxxxxx")) {
   		   checklist.addElement(new int[]{4});
   	   }

       if (checklist.size()==0) return true;
       
       int[] selected = (int[])checklist.get(0);

       //--check if non-zero value exists
       boolean valid = true;
       
       String fieldLabel = "";
       String oldv = "";
       for (int i=0;i<selected.length;i++) {
    	   
    	   int c = selected[i];
    	   
    	   String in = Table1.getItems()[c].getText(2).trim();
    	   
    	   if (in.length()>0) {
               fieldLabel = Table1.getItems()[c].getText(1);
               oldv = Table1.getItems()[c].getText(2);

	           boolean empty = false;
	           String type = ((String[])deflist.get(c))[3];
      	       if (type.contains("int")) {
    	           empty = (Integer.valueOf(oldv)!=0) ? false :true;
              }else if (type.contains("num")) {
                  empty = (Double.valueOf(oldv)!=0) ? false :true;
              }else if (type.contains("float")) {
      		      empty = (Double.valueOf(oldv)!=0) ? false :true;
              }else{
      	    	 empty = false;
              }

	       	  if (!empty) {
           		valid = false;
           		break;
           	  }
           }
       }

       if (!valid) {
      	MessageBox warn=null;
   	    warn = new MessageBox(shell,SWT.ICON_ERROR|SWT.OK);
      	warn.setText("");
      	warn.setMessage("限制編輯\n\n欄位名稱 : "+fieldLabel+"\n\n欄位資料 : "+oldv+"\n\n已有資料!!"+"\n\n");
      	warn.open();
      }

      return valid;
   }
   
   //--check in value
   public static boolean validateFieldValue(Shell shell,String columnName,String value,boolean unused,boolean rejectEmpty){
	    
	   // A blank value passes unless rejectEmpty is set. Otherwise the check is chosen by exact
	   // column name, in this order: uid, tran_time/void_time, month, account_month, date,
	   // date_tw, time_short, any other name containing time, station_id, invoice. Any other name
	   // passes. A failure shows a message box and returns false.
	   if (value.length()==0) {
	       if (rejectEmpty)return false;
		   return true;
	   }
	
	   boolean valid = true;
       MessageBox dialog=null;
       
       //驗統一編號
   	   if (columnName.equals("uid")) {
           if (!DataUtil.isValidUnifiedId(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("統一編號 "+value+" 檢核碼錯誤!!\n");
		       dialog.open();
		       valid = false;
  	       }
           //驗時間、日期
   	   }else if ((columnName.equals("tran_time")||columnName.equals("void_time"))) {
           if (!DataUtil.isValidDateTime(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("日期時間 "+value+" 檢查錯誤!!\n");
		       dialog.open();
		       valid = false;
		   }
           //驗月份
   	   }else if (columnName.equals("month")) {
           if (!DataUtil.isValidYearMonth(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("月份 "+value+" 檢查錯誤!!\n");
		       dialog.open();
		       valid = false;
		   }
           //驗帳款月份
   	   }else if (columnName.equals("account_month")) {
           if (!DataUtil.isValidYearMonth(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("帳款月份 "+value+" 檢查錯誤!!\n");
		       dialog.open();
	   	       valid = false;
		   }
           //驗日期
   	   }else if (columnName.equals("date")) {
           if (!DataUtil.isValidDate(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("日期 "+value+" 檢查錯誤!!\n");
		       dialog.open();
   	           valid = false;
		   }
           //驗中華日期
   	   }else if (columnName.equals("date_tw")) {
           if (!DataUtil.isValidDate(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("日期 "+value+" 檢查錯誤!!\n");
		       dialog.open();
   	           valid = false;
		   }
           //驗time
   	   }else if (columnName.equals("time_short")) {
           // time_short holds HH:MM, so :00 is added and the value is checked as HH:MM:SS.
           if (!DataUtil.isValidTime(value+":00")) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("時間 "+value+" 檢查錯誤!!\n");
		       dialog.open();
   	           valid = false;
		   }
           //驗日期時間
   	   }else if (columnName.contains("time")) {
           // Reached only for names containing time that matched none of the exact names above,
           // e.g. start_time; isValidTime accepts HH:MM or HH:MM:SS.
           if (value.length()>0) {
              if (!DataUtil.isValidTime(value)) {
                  dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
    		      dialog.setText("提示訊息");
    		      dialog.setMessage("日期 "+value+" 檢查錯誤!!\n");
    		      dialog.open();
      	          valid = false;
              }
           }
           //驗公司代碼
   	   }else if (columnName.equals("station_id")) {
           if (!DataUtil.isStationCode(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("公司代碼 "+value+" 檢查錯誤!!\n");
		       dialog.open();
   	           valid = false;
		   }
           //驗發票號碼
   	   } else if (columnName.equals("invoice")) {
           if (!DataUtil.isInvoiceNumber(value)) {
               dialog = new MessageBox(shell, SWT.ICON_ERROR| SWT.OK);
		       dialog.setText("提示訊息");
		       dialog.setMessage("發票號碼 "+value+" 檢查錯誤!!\n");
		       dialog.open();
   	           valid = false;
		   }
       }
   	   return valid;
    }
   
    //--------------------------------------------------
    //-- Detail Forms
    //--------------------------------------------------

    public static String[] getFormColumns(String tableName){
    	// Spec strings in table column order, parsed by readColumnDefinitions; other tables come
    	// from ReportTemplates.
    	if (tableName.equals("m_salary_date")) {
    		return new String[]{
                    "公司代碼%(x)(u)(r)#station#",
		            "月份%(x)(r)#month#" ,
    			    "身份證號%(x)(r)" ,
    			    "姓名%(r)(x)",
    			    "打卡時數%(x)" ,
    			    "遲到分鐘%(x)",
    			    "未打卡%(x)",	
       			    "上班時數%(x)",
       			    "加班時數1%(x)",
       			    "加班時數2%(x)",
       			    "加班時數3%(x)"
      	    };
        }else if (tableName.equals("m_salary_date_detl")) {
        	return new String[]{
        		    "公司代碼%(x)(u)(r)",
		            "月份%(x)(r)",
      			    "身份證號%(x)(r)",
       			    "日%(x)",
       			    "週%(x)", 
       			    "上班時間1%(t)",
       			    "下班時間1%(t)",
       			    "上班時間2%(t)",
       			    "下班時間2%(t)",
       			    "打卡時數%(d)",
     			    "遲到[分]%(i)",
        			"未打卡[次]%(i)",
        			"上班時數%(d)",
        			"加班時數1%(d)",
        			"加班時數2%(d)",
        			"加班時數3%(d)",
        			"註記%"
      	    };
        }
      	// 其它表單 (薪資加扣項、打卡時段、特休) 的欄位說明在 ReportTemplates
      	return ReportTemplates.getColumnSpecs(tableName);
    }
   
   //--checkbox assignment options list
   //--primary column
    public static int[] getSelectedIndexes(String dataTable){
	  // m_salary_date lists positions 0..10; other tables come from ReportTemplates, and null
	  // there means no list.
	  if (dataTable.equals("m_salary_date")) {
    	  return new int[]{0,1,2,3,4,5,6,7,8,9,10};
      }
      return ReportTemplates.getColumnIndexes(dataTable);
    }
   
   //---------------------------------
   //-- List decimal of detail columns
   //---------------------------------
   public static int getColumnScale(Vector deflist,int tx){
	 // Maps grid column tx to a deflist entry by subtracting the lookup columns before it (entries
	 // among the first tx with [13]) and adding the seq index. With seq at 2 and one lookup before
	 // it, tx 5 gives entry 6. A negative result is clamped to 0.
	 int t = indexOfColumn(deflist,"seq");
     int t0 = 0;
	 for (int i=0; i<tx; i++) {
		 String s = ((String[])deflist.get(i))[13];
	     if (s.length()>0) t0++;
	 }
     int row = tx+t-t0;
     row = (row<0) ? 0:row;
      
  	 return Integer.valueOf(((String[])deflist.get(row))[5]);
    }
      
    //--Recalculate fileds in vector
   public static void recalculateTotals(String tablename,Vector deflist,Vector std0,Text[][] texts,Text[][] detailTexts){

	  if (texts==null||detailTexts==null)return;
	   
      // Each formula is {target, left, operator, right}, given as detail grid column numbers.
      Vector cl_fd = new Vector();
      if (tablename.equals("d_xxxxxxx_detl")) {            
          //-- 計算 [3]*[5] => [6]
          cl_fd.addElement(new String[]{"6","3","*","5"});
      }else if (tablename.equals("xxxxxx_date")) {
    	  //-- 加減
    	  cl_fd.addElement(new String[]{"4","5","-","6|7|8"});
      }

      //--補零欄位
      int[] cl_0 = new int[]{-1,-1};
      if (tablename.equals("d_xxxxxxxx")) {
          cl_0 = new int[]{6,7};
      }

      for (int fd=0; fd<cl_fd.size(); fd++) {
    	 
    	 int targetCol = Integer.valueOf(((String[])cl_fd.get(fd))[0]);
    	 int leftCol = Integer.valueOf(((String[])cl_fd.get(fd))[1]);
    	 String opr = ((String[])cl_fd.get(fd))[2];
    	 int rightCol = Integer.valueOf(((String[])cl_fd.get(fd))[3]);
    	  
         int targetScale = getColumnScale(std0,targetCol);
    	 int leftScale = getColumnScale(std0,leftCol);
    	 int rightScale = getColumnScale(std0,rightCol);
    	  
         for (int c=0; c<detailTexts.length; c++) {
	    	 // When zero-fill columns are set, a blank or zero first cell with a positive second
	    	 // cell is set to "0.0", the text of the double 0.
	    	 if (cl_0[0]>=0&&cl_0[1]>=0) {
	    		 double zero = 0;
	    		 double equal = 0;
	    		 String zeroText = detailTexts[c][cl_0[0]].getText();
	    		 String equalText = detailTexts[c][cl_0[1]].getText();
	    		 if (zeroText.length()>0) {
	    			double zeroValue = Double.valueOf(zeroText);
	    		    zero = DataUtil.roundTo(Double.valueOf(zeroValue),leftScale);
	    		 }
	    		 if (equalText.length()>0) {
	    			 double equalValue = Double.valueOf(equalText);
	    			 equal = DataUtil.roundTo(Double.valueOf(equalValue),rightScale);
	    		 }
	    		 if (zero==0&&equal>0){detailTexts[c][cl_0[0]].setText(zero+"");}
	    	 }
	    	 double res = 0;
	    	 double n1 = 0;
	    	 double n2 = 0;
	    	 String leftText = detailTexts[c][leftCol].getText();
	    	 String rightText = detailTexts[c][rightCol].getText();
	    	 if (leftText.length()>0) {
	    		double leftValue = Double.valueOf(leftText);
	    	    n1 = DataUtil.roundTo(leftValue,leftScale);
	    	 }
	    	 if (rightText.length()>0) {
		    	double rightValue = Double.valueOf(rightText);
		    	n2 = DataUtil.roundTo(rightValue,rightScale);
		     }
	    	 // Operands are rounded to their own scales first, and the result to the target scale;
	    	 // any other operator leaves res at 0.
	    	 if (opr.equals("+")) {
	    		res = DataUtil.addRounded(n1,n2,targetScale);
	    	 }else if (opr.equals("-")) {
	    		res = DataUtil.subtractRounded(n1,n2,targetScale);
	    	 }else if (opr.equals("*")) {
		    	res = DataUtil.multiplyRound(n1,n2,targetScale);
		     }else if (opr.equals("/")) {
		    	res = DataUtil.divideRound(n1,n2,targetScale);
		     }
	    	 // The target cell is written on every row, including blank rows, where both operands
	    	 // count as 0.
	    	 detailTexts[c][targetCol].setText(DataUtil.formatDecimal(Double.valueOf(res),targetScale)+"");
         }
      }

      //--小計
      Vector subtotalColumns = new Vector();
      if (tablename.equals("m_salary_date_detl")) {
        // Each pair is {detail grid column, header row}; the sum goes into column 2 of that header
        // row.
        subtotalColumns.addElement(new int[]{6,4});
        subtotalColumns.addElement(new int[]{7,5});
        subtotalColumns.addElement(new int[]{8,6});
        subtotalColumns.addElement(new int[]{9,7});
        subtotalColumns.addElement(new int[]{10,8});
        subtotalColumns.addElement(new int[]{11,9});
        subtotalColumns.addElement(new int[]{12,10});
      }
      
      for (int i=0; i<subtotalColumns.size(); i++) {
    	  int column = ((int[])subtotalColumns.get(i))[0];
    	  int totalRow = ((int[])subtotalColumns.get(i))[1];
          int c = getColumnScale(std0,column);
          int len = Integer.valueOf(((String[])deflist.get(totalRow))[5]);
          double subtotal = 0;
          for (int r=0;r<detailTexts.length;r++) {
        	  String x = detailTexts[r][column].getText();
        	  if (x.length()>0) {
        		  // Each cell is rounded to its column scale, and the running sum is rounded to
        		  // the header's [5] decimals at every step. With header scale 1: 0+1.25 gives
        		  // 1.3, then 1.3+2.13 = 3.43 gives 3.4.
        		  subtotal = DataUtil.addRounded(subtotal, DataUtil.roundTo(Double.valueOf(x).doubleValue(),c), len); 
        	  }
          }
          // With 0 decimals the sum is shown as an int, so 5.0 appears as "5".
          if (len==0) {
        	  texts[totalRow][2].setText((int)DataUtil.roundTo(subtotal,len)+"");
          }else {
        	  texts[totalRow][2].setText(DataUtil.roundTo(subtotal,len)+"");
          }
      }
    }

   /**
    * Package-private constructor; every member of the class is static.
    */
   DataUtil() {}
 
   /**
    * Utility 四捨五入
    */
   public static double multiplyRound(double x,double y,int z) {
	   // Operands go through Double.toString, so BigDecimal sees 0.1 rather than its binary
	   // expansion. roundTo then rounds HALF_UP to z places: 1.15*3 = 3.45 gives 3.5 at z=1.
	   return roundTo(new BigDecimal(Double.toString(x)).multiply(new BigDecimal(Double.toString(y))).doubleValue(),z);
   }
   
   public static double divideRound(double x,double y,int z) {
	   // Divides with HALF_UP at z places in one step; a y of 0 makes BigDecimal throw
	   // ArithmeticException.
	   return new BigDecimal(Double.toString(x)).divide(new BigDecimal(Double.toString(y)),z, BigDecimal.ROUND_HALF_UP).doubleValue();
   }
   
   public static double roundTo(double x,int y) {
	   // Dividing by 1 at scale y rounds HALF_UP to y places: 2.345 gives 2.35 at y=2, and -2.5
	   // gives -3 at y=0.
	   return new BigDecimal(Double.toString(x)).divide(new BigDecimal("1"),y, BigDecimal.ROUND_HALF_UP).doubleValue();
   }

   //-------------------
   //-- OS name
   //-------------------
   public static String getOsName(){
  	 // Returns "windows", "linux", or "" for any other OS; the process helpers test only for
  	 // "windows".
  	 String OS = "";
  	 if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) { 
  		OS = "windows";
  	 } else if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) { 
  		OS = "linux";
       } 
  	 return OS;
   }
   
   /**
    * Adds zeros in front until the length is l; longer strings come back unchanged, so ("7", 2)
    * gives "07".
    */
   public static String padLeft(String s,int l){
   //--left pad zero to l digits
	   int i = s.length();
       while (i<l) {
     	   s="0"+s;
     	   i=s.length();
       }
	   return s;
   }
    
   /**
    * Zero-pads the decimal text of x to b digits: (5, 3) gives "005", and (1234, 3) stays "1234".
    */
   public static String padInt(int x,int b){
	     int i = Integer.toString(x).trim().length();
	     String s = Integer.toString(x).trim();
	     while (i<b) {
	    	  s="0"+s;
	    	  i=s.length();
	      }
	   return s;
   }
    
   public static String padLong(long x,int b){
	     int i = Long.toString(x).trim().length();
	     String s = Long.toString(x).trim();
	     while (i<b) {
	   	    s="0"+s;
	   	    i=s.length();
	      }
	   return s;
  }
    
  public static String repeatString(String zchar, int times){
	  String zeros="";
	  for (int t=1; t<=times; t++) {
	    	  zeros+=zchar;
	  }
      return zeros;
  }
      
  //--formats
  public static String formatDecimal(Double number,int dec){

      // null gives zero with dec zeros, e.g. "0.00" for dec 2. Otherwise the # pattern rounds to
      // dec places with DecimalFormat's default HALF_EVEN mode and drops trailing zeros, which the
      // code below adds back.
      if ( number==null ) return "0"+(dec>0 ? "."+repeatString("0",dec):"");  
      
  	  String format="####################"+(dec>0 ? "."+repeatString("#",dec):"");
      DecimalFormat df=new DecimalFormat(format);
      String s=df.format(number);

      if (dec>0) {
         // Pads the fraction back to dec digits: 3.5 with dec 2 gives "3.5" then "3.50", and 4.0
         // gives "4" then "4.00".
         if (s.indexOf(".")>0) {
             String[] r = s.replace(".","@").split("@");
             if (r.length==2) {
                 if (r[1].length()<dec) {
                	String zeros=repeatString("0",dec-r[1].length());
                    s+=zeros;
                 }
              }
         }else {
        	s+="."+repeatString("0",dec);   	  
         }
      }
      return s;

  }
        
  //--YYYY
  public static String getCurrentYear() {
     // This and the other clock helpers format in GMT+8, whatever the JVM's default zone is.
     final SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
     return sdf.format(new Date());
  }
  
  public static String getCurrentDay() {
     final SimpleDateFormat sdf=new SimpleDateFormat("dd");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
     return sdf.format(new Date());
  }
  
  //--YYYY/MM/DD HH:MM:SS
  public static String getDateTime() {
     final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
     return sdf.format(new Date());
  }
  
  public static String getTime() {
     final SimpleDateFormat sdf=new SimpleDateFormat("HH:mm:ss");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
     return sdf.format(new Date());
  }
  
  public static String getDate() {
      final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
      return sdf.format(new Date());
  }
  
  //--YYYYMM
  public static String getCurrentYearMonth() {
      final SimpleDateFormat sdf=new SimpleDateFormat("yyyyMM");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));;
      return sdf.format(new Date());
  }
  
  /**
   * The year width is the length minus 2, so YYYYMM and ROC yyyMM both work: "202412" gives
   * "202501", and "11312" gives "11401".
   */
  public static String nextMonth(String ym) {
	  	  
	  int yearLength = ym.length()-2;
	  int year = Integer.valueOf(ym.substring(0,yearLength));
       int month = Integer.valueOf(ym.substring(yearLength));

       if (month==12) {
     	  year++;
     	  month = 1;
       }else {
     	  month++;
       }
       
       return padInt(year,yearLength)+padInt(month,2);
   }
    
  /**
   * Assumes a 4-digit year: "202401" gives "202312".
   */
  public static String previousMonth(String ym) {
	  
	  int year = Integer.valueOf(ym.substring(0,4));
      int month = Integer.valueOf(ym.substring(4));

      if (month==1) {
    	  year--;
    	  month = 12;
      }else {
    	  month--;
      }
      
      return padInt(year,4)+padInt(month,2);
  }

  /**
   * Input shorter than 6 chars uses the current month, and longer input is cut to 6. Odd months
   * round up to the even month: "202403" gives "202404", and "202404" stays.
   */
  public static String roundToBimonth(String ym) {
      
	  //CurrentYearMonth
	  if (ym.length()<6) {
    	  ym=getCurrentYearMonth();
	  }else if (ym.length()>6) {
		  ym=ym.substring(0,6);
	  }
	  
	  int year = Integer.valueOf(ym.substring(0,4));
      int month = Integer.valueOf(ym.substring(4));

      if (month%2==1) {
    	  month++;
      }
      
      return padInt(year,4)+padInt(month,2);
  }

  //--Month
  public static String getCurrentRocYearMonth() {
      // The ROC year is the AD year minus 1911, padded to 3 digits: May 2024 gives "11305".
      String ym = getCurrentYearMonth();
      String m = ym.substring(4);
      String y = padInt( (Integer.valueOf(ym.substring(0,4))-1911),3);
      return y+m;
  }
  
  /**
   * Assumes a 3-digit ROC year: "11312" gives "11401".
   */
  public static String nextRocMonth(String ym) {
	  
	  int year = Integer.valueOf(ym.substring(0,3));
      int month = Integer.valueOf(ym.substring(3));
      if (month==12) {
    	  year++;
    	  month = 1;
      }else {
    	  month++;
      }
      
      return padInt(year,3)+padInt(month,2);
  }
    
  public static String previousRocMonth(String ym) {
	  
	  // "11301" gives "11212".
	  int year = Integer.valueOf(ym.substring(0,3));
      int month = Integer.valueOf(ym.substring(3));
      if (month==1) {
    	  year--;
    	  month = 12;
      }else {
    	  month--;
      }
      
      return padInt(year,3)+padInt(month,2);
  }
  
  /**
   * ROC form of roundToBimonth on 5-char yyyMM: "11303" gives "11304", and short input uses the
   * current ROC month.
   */
  public static String roundToRocBimonth(String ym) {
      
	  //CurrentYearMonth
	  if (ym.length()<5) {
   	     ym=getCurrentRocYearMonth();
	  }else if (ym.length()>5) {
		 ym=ym.substring(0,5);
	  }
	  
	  int year = Integer.valueOf(ym.substring(0,3));
     int month = Integer.valueOf(ym.substring(3));

     if (month%2==1) {
   	  month++;
     }
     
     return padInt(year,3)+padInt(month,2);
  }

  /**
   * 2024/05/07 gives "1130507".
   */
  public static String getRocDate() {
      final SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
      String ad = sdf.format(new Date());
      String roc = padInt((Integer.valueOf(ad.substring(0,4))-1911),3);
      return roc+ad.substring(4);
  }
  
  //--ROC year
  public static String getRocYear() {
     final SimpleDateFormat sdf=new SimpleDateFormat("yyyy");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
     String ad = sdf.format(new Date());
     return padInt((Integer.valueOf(ad.substring(0,4))-1911),3);
  }

  //--ROC yyy-MM-dd
  public static String getRocDateOffset(int offset) {
     // Shifts by offset days of 86400 seconds each, computed in int, so offsets beyond about
     // ±24855 days overflow. The ROC year is not padded and '-' separates the parts: offset 1 on
     // 2024/05/07 gives "113-05-08".
     final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));;
     Date today=new Date();
     String ad = sdf.format(new Date(((today.getTime()/1000+offset*24*60*60))*1000));
     String roc = (Integer.toString((Integer.valueOf(ad.substring(0,4))-1911)));
     return roc+ad.substring(4).replace("/","-");
  }
  
  //--AD
  public static String getDateOffset(int offset) {
      // Same day shift as getRocDateOffset, returned as AD yyyy/MM/dd.
      final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));;
      Date today=new Date();
      String ad = sdf.format(new Date(((today.getTime()/1000+offset*24*60*60))*1000));
      return ""+ad;
  }

  
  //--YYYY/MM/DD HH:MM:SS
  public static String getDateTimeOffset(int offset) {
      // Here offset is in seconds, not days.
      final SimpleDateFormat sdf=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));;
      Date today=new Date();
      String ad = sdf.format(new Date(((today.getTime()/1000+offset))*1000));
      return ""+ad;
  }
  
  //--YYYY/MM/DD => ROC yyyMMdd
  public static String toRocDate(final String date) {
      
	  // Any input that is not exactly 10 chars falls back to today; "2024/05/07" gives "1130507".
	  String ad = null;
	  
	  if (date.length()==10) {
		  ad = date;
	  }else {
		  ad = getDate();
	  }

      String roc = padInt((Integer.valueOf(ad.substring(0,4))-1911),3);
      return roc+ad.substring(4).replace("-", "").replace("/", "");
  }
  
  //--YYYY/MM/DD HH:MM:SS
  public static boolean isValidDateTime(String date){
      // Requires exactly yyyy/MM/dd HH:mm:ss. The time fields are compared as two-char strings
      // against "00".."23" and "00".."59", which for digits matches numeric order, so "24" fails.
      if (date.length()!=19) {return false;}
	  String datePart = date.substring(0,10);
      String timePart = date.substring(11);
      if (!date.substring(10,11).equals(" ")) {return false;}
      
      // Check date
	  if (!isValidDate(datePart)) {return false;}
      // isValidDate does not look at the separators, so the slashes are checked here.
      if (!(datePart.substring(4,5).equals("/") && datePart.substring(7,8).equals("/"))) {return false;}

	  // Check time
	  String hh = timePart.substring(0,2);
	  String mm = timePart.substring(3,5);
	  String ss = timePart.substring(6);
	  if (hh.compareTo("00")>=0 && hh.compareTo("23")<=0 &&
	      mm.compareTo("00")>=0 && mm.compareTo("59")<=0 &&
	      ss.compareTo("00")>=0 && ss.compareTo("59")<=0 ){
		  // Good
      }else {
		  return false;
      }

      if (!(timePart.substring(2,3).equals(":") && timePart.substring(5,6).equals(":"))) {return false;}
      
      return true;
  }

  //--YYYY/MM/DD
  public static boolean isValidDate(String date){

      // Accepts 10-char dates with any separators at positions 4 and 7, and ROC forms: 5 chars
      // yyyMM (day set to 01), 7 chars yyyMMdd, and 9 chars yyyMMdd whose last two chars are
      // ignored. "1130229" becomes "2024/02/29", which is valid because 2024 is a leap year.
      boolean valid = false;
      int dd = 0;
      
      try {

	    // Get the date
	    if (date.length()==5) {     //--ROC yyyMM
		    date = padInt( (Integer.valueOf(date.substring(0,3))+1911),4)+"/"+date.substring(3)+"/01";
	    }else if (date.length()==7) {  //--ROC yyyMMdd
		    date = padInt( (Integer.valueOf(date.substring(0,3))+1911),4)+"/"+date.substring(3,5)+"/"+date.substring(5);
	    }else if (date.length()==9) {  //--ROC yyyMMdd + 2 chars
		    date = padInt( (Integer.valueOf(date.substring(0,3))+1911),4)+"/"+date.substring(3,5)+"/"+date.substring(5,7);
	    }
	    if (date.length()!=10) {
		    return false;
	    }
	  
	    // Non-numeric parts make Integer.valueOf throw inside the try, which leaves valid false.
	    int y = Integer.valueOf(date.substring(0,4));
        int m = Integer.valueOf(date.substring(5,7));
        int d = Integer.valueOf(date.substring(8));
      
	    if (m==1 || m==3|| m==5|| m==7|| m==8|| m==10|| m==12) {
		   dd = 31;
	    }else if (m==4|| m==6|| m==9|| m==11) {
		   dd = 30;
	    }else if (m==2) {
		   if (y%100==0 && y%400==0) {
		      dd = 29;
		   }else if (y%100!=0 && y%4==0) {
		      dd = 29;
		   }else {
		      dd = 28;
		   }
	    }
	    valid = (m>0 && m<=12 && d>0 && d<=dd);

	  }catch (Exception e){
	  }
	
	  return valid;
    }

  //--YYYYMM
  public static boolean isValidYearMonth(String date){

      // Must be all digits and at least 5 chars; the first four are the year and the rest the
      // month, so "202402" is checked as "2024/02/01".
      if (date.length()<5)return false;
      
      for (int x = 0; x<date.length(); x++) {
    	  if ("0123456789".contains(date.substring(x,x+1))) {
    		  //do nothing
          }else {
        	  return false;
          }
      }
      
      return isValidDate(date.substring(0,4)+"/"+date.substring(4)+"/"+"01");
  }

  //--check unified identification number
  public static boolean isValidUnifiedId(String uid) {
        // Blank passes; otherwise the value must be exactly 8 digits and not all zero. Each digit
        // is multiplied by the weight at the same position in index, the product's two digits are
        // added, and only the last digit of that sum is kept. The total must be divisible by 5.
        // For example, digit 7 with weight 4 gives 28, then 2+8 = 10, which keeps 0.
        if (uid.length()==0) return true;
        if (uid.length()!=8) return false;
       
        for (int i = 0; i<uid.length();i++) {
       	 if ("0123456789".indexOf(uid.substring(i,i+1))<0) return false;
        }
       
        boolean valid = false;
        String index = "12121241";
       
        if (uid.length()==8 && uid.equals("00000000")) return false;
        // When the seventh digit is 7, two totals are tried: sum leaves that position out and sum2
        // counts it as 1. Either one divisible by 5 passes.
        if (!uid.substring(6,7).equals("7")) {
            //計算 sum
            int sum = 0;
            for (int i=0; i<8; i++) {
           	    int eachValue = Integer.valueOf(uid.substring(i,i+1))*Integer.valueOf(index.substring(i,i+1));
           	    String fixedValue = padLeft(String.valueOf(eachValue),2);
           	    sum += Integer.valueOf(padLeft(String.valueOf(Integer.valueOf(fixedValue.substring(0,1))+Integer.valueOf(fixedValue.substring(1,2))),2).substring(1,2));
            }
            if (sum%5!=0) return false;
        } else {
            //--第7碼為7: 該位數以0或1計算, 任一總和可被5整除即通過
            int sum = 0;
            int sum2= 0;
            for (int i=0; i<8; i++) {
           	   int eachValue = Integer.valueOf(uid.substring(i,i+1))*Integer.valueOf(index.substring(i,i+1));
           	   String fixedValue = padLeft(String.valueOf(eachValue),2);
           	   int eachSum = Integer.valueOf(padLeft(String.valueOf(Integer.valueOf(fixedValue.substring(0,1))+Integer.valueOf(fixedValue.substring(1,2))),2).substring(1,2));
           	                             
           	   if (i==6) {
           		  sum2 = sum2 + 1;
           		  continue;
           	   }
           	   sum += eachSum;
           	   sum2+= eachSum;
            }
            if ((sum%5!=0) && (sum2%5!=0)) return false;
        }
        valid = true;
       
       return valid;
   }
  
  public static boolean isNumeric(final String s) {
      //檢查是否為空
      if (s.length()==0) return false;
      
	  // Only digits and dots are allowed; signs fail and blank fails, while several dots still
	  // pass.
	  boolean valid = true;
	  try {
	       for (int x = 0; x<s.length(); x++) {
	    	  if ("0123456789.".contains(s.substring(x,x+1))) {
	    		  //do nothing
	          }else {
	        	  return false;
	          }
	      }
	  }catch (Exception e){
	  }
	
	  return valid;
  }

  public static boolean isDigits(final String s) {
      //檢查是否為空
      if (s.length()==0) return false;
      
	  boolean valid = true;
	  try {
	       for (int x = 0; x<s.length(); x++) {
	    	  if ("0123456789".contains(s.substring(x,x+1))) {
	    		  //do nothing
	          }else {
	        	  return false;
	          }
	       }
	  }catch (Exception e){
	  }
	
	  return valid;
 }
      
  //--write text to file
  public static boolean writeFile(String filePath, String source){
     // Overwrites the file with source plus a line separator, using the default charset; any error
     // is printed and false returned.
     boolean written = false;
     try{
    	 
         File file = new File(filePath);
         BufferedWriter output = new BufferedWriter(new FileWriter(file,false));
         output.write(source);
         output.newLine();
         output.close();
         written = true;

     }catch(Exception e){
    	 System.out.println("fwrite error ="+e);
     }

     return written;
   }

  //--big5 from resultset
  public static String getBig5String(final ResultSet rs,final int index) throws SQLException {
      // Reads the raw bytes and decodes them as Big5; SQL NULL gives "".
      final byte[] buf=rs.getBytes(index);
      String retVal="";
      if (buf!=null) {
          try { 
        	    retVal=new String(buf,"big5"); 
          }catch(UnsupportedEncodingException e) { 
        	    System.err.println("Wrong encoding configured"+e); 
          } 
      }
      return retVal;
  }

  //--big5 from resultset, by column name
  public static String getBig5String(final ResultSet rs,final String column) throws SQLException {
      return getBig5String(rs, rs.findColumn(column));
  }

  /**
   * Exact decimal sum before rounding: 0.1+0.2 gives 0.3 at z=2, not 0.30000000000000004.
   */
  public static double addRounded(double x,double y,int z) {
	   return roundTo(new BigDecimal(Double.toString(x)).add(new BigDecimal(Double.toString(y))).doubleValue(),z);
  }

  public static double subtractRounded(double x,double y,int z) {
	   return roundTo(new BigDecimal(Double.toString(x)).subtract(new BigDecimal(Double.toString(y))).doubleValue(),z);
  }

  //--MM
  public static String getCurrentMonth() {
     final SimpleDateFormat sdf=new SimpleDateFormat("MM");
     sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
     return sdf.format(new Date());
  }

  //--YYYY/MM/DD HH:MM:SS, YYYY/MM/DD (or '-'), YYYYMMDD, ROC yyyMMdd, shift code yyyMMdd_n
  private static LocalDateTime parseDateTime(String s) {
      // Changes '-' to '/', drops the "_n" part of 9-char shift codes, and converts ROC yyyMMdd
      // and 8-digit YYYYMMDD. It then adds missing time parts. STRICT resolving with uuuu rejects
      // 2024/02/30 by throwing DateTimeParseException. "1130507_2" becomes "2024/05/07 00:00:00".
      String t = s.trim().replace("-", "/");
      if (t.length()==9 && t.charAt(7)=='_') t = t.substring(0,7);
      if (t.length()==7) {
          t = padInt(Integer.valueOf(t.substring(0,3))+1911,4)+"/"+t.substring(3,5)+"/"+t.substring(5);
      }else if (t.length()==8 && isDigits(t)) {
          t = t.substring(0,4)+"/"+t.substring(4,6)+"/"+t.substring(6);
      }
      if (t.length()==10) t += " 00:00:00";
      if (t.length()==16) t += ":00";
      return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("uuuu/MM/dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT));
  }

  private static String toRocCompact(LocalDate d) {
      // 2024-05-07 gives "1130507".
      return padInt(d.getYear()-1911,3)+padInt(d.getMonthValue(),2)+padInt(d.getDayOfMonth(),2);
  }

  //--ROC yyyMMdd of today plus offset days
  public static String getRocDateOffsetCompact(int offset) {
      return shiftRocDate(getRocDate(), offset);
  }

  //--ROC yyyMMdd => YYYY/MM/DD
  public static String fromRocDate(String roc) {
      // Accepts any form parseDateTime knows; the time part is dropped.
      return parseDateTime(roc).format(DateTimeFormatter.ofPattern("uuuu/MM/dd"));
  }

  //--YYYY/MM/DD plus days
  public static String shiftDate(String date, int days) {
      return parseDateTime(date).plusDays(days).format(DateTimeFormatter.ofPattern("uuuu/MM/dd"));
  }

  //--ROC yyyMMdd plus days => ROC yyyMMdd
  public static String shiftRocDate(String date, int days) {
      // ("1130228", 2) gives "1130301", since 2024 has a 29 February.
      return toRocCompact(parseDateTime(date).toLocalDate().plusDays(days));
  }

  //--YYYY/MM/DD HH:MM:SS plus seconds
  public static String shiftDateTime(String dateTime, int seconds) {
      return parseDateTime(dateTime).plusSeconds(seconds).format(DateTimeFormatter.ofPattern("uuuu/MM/dd HH:mm:ss"));
  }

  //--YYYYMM or ROC yyyMM plus months, in the same form
  public static String addMonths(String ym, int months) {
      int yearLength = ym.length()-2;
      // YearMonth carries the year in both directions: ("202411", 3) gives "202502", and ("11301",
      // -1) gives "11212".
      YearMonth m = YearMonth.of(Integer.valueOf(ym.substring(0,yearLength)), Integer.valueOf(ym.substring(yearLength))).plusMonths(months);
      return padInt(m.getYear(),yearLength)+padInt(m.getMonthValue(),2);
  }

  //--days of the month YYYYMM or ROC yyyMM
  public static int daysInMonth(String ym) {
      if (ym.length()==5) {
          // Five chars are ROC, so 1911 is added before asking YearMonth: "11302" gives 29.
          return YearMonth.of(Integer.valueOf(ym.substring(0,3))+1911, Integer.valueOf(ym.substring(3))).lengthOfMonth();
      }
      return YearMonth.of(Integer.valueOf(ym.substring(0,4)), Integer.valueOf(ym.substring(4,6))).lengthOfMonth();
  }

  //--days from date2 to date1 (date1 - date2)
  public static int daysBetween(String date1, String date2) {
      // Whole days as date1 minus date2, ignoring time: ("2024/03/01", "2024/02/28") gives 2.
      return (int)ChronoUnit.DAYS.between(parseDateTime(date2).toLocalDate(), parseDateTime(date1).toLocalDate());
  }

  //--seconds from dateTime2 to dateTime1 (dateTime1 - dateTime2)
  public static int secondsBetween(String dateTime1, String dateTime2) {
      // The long result is cast to int, so spans longer than about 68 years do not fit.
      return (int)ChronoUnit.SECONDS.between(parseDateTime(dateTime2), parseDateTime(dateTime1));
  }

  //--星期: 一 .. 日
  public static String weekdayChinese(String date) {
      // getDayOfWeek runs from 1 for Monday to 7 for Sunday; 2024/05/07 is a Tuesday, giving 二.
      int d = parseDateTime(date).getDayOfWeek().getValue();
      return "一二三四五六日".substring(d-1,d);
  }

  //--YYYYMM => odd (first) month of the bimonthly invoice period
  public static String roundToOddMonth(String ym) {
	  // Even months step back to the odd month: "202404" gives "202403", and odd months stay.
	  if (ym.length()<6) {
    	  ym=getCurrentYearMonth();
	  }else if (ym.length()>6) {
		  ym=ym.substring(0,6);
	  }
	  int year = Integer.valueOf(ym.substring(0,4));
      int month = Integer.valueOf(ym.substring(4));
      if (month%2==0) {
    	  month--;
      }
      return padInt(year,4)+padInt(month,2);
  }

  //--ROC yyyMM => odd (first) month of the bimonthly invoice period
  public static String roundToRocOddMonth(String ym) {
	  // ROC form of roundToOddMonth on 5-char yyyMM: "11304" gives "11303".
	  if (ym.length()<5) {
   	     ym=getCurrentRocYearMonth();
	  }else if (ym.length()>5) {
		 ym=ym.substring(0,5);
	  }
	  int year = Integer.valueOf(ym.substring(0,3));
      int month = Integer.valueOf(ym.substring(3));
      if (month%2==0) {
    	  month--;
      }
      return padInt(year,3)+padInt(month,2);
  }

  //--HH:MM:SS or HH:MM
  public static boolean isValidTime(String time) {
      // Needs two-digit fields in HH:MM or HH:MM:SS: "7:05" fails on length, and "24:00" fails on
      // range.
      if (time.length()!=5 && time.length()!=8) return false;
      if (time.charAt(2)!=':' || (time.length()==8 && time.charAt(5)!=':')) return false;
      String hh = time.substring(0,2);
      String mm = time.substring(3,5);
      String ss = time.length()==8 ? time.substring(6) : "00";
      if (!isDigits(hh) || !isDigits(mm) || !isDigits(ss)) return false;
      return Integer.valueOf(hh)<=23 && Integer.valueOf(mm)<=59 && Integer.valueOf(ss)<=59;
  }

  //--公司代碼: 5 upper-case letters or digits
  public static boolean isStationCode(String code) {
      return code.matches("[0-9A-Z]{5}");
  }

  //--發票號碼: 2 upper-case letters + 8 digits
  public static boolean isInvoiceNumber(String invoice) {
      return invoice.matches("[A-Z]{2}[0-9]{8}");
  }

  //--載具: 3J0002 手機條碼 = "/" + 7 of 0-9 A-Z . + -
  public static boolean isValidCarrierId(String type, String id) {
      // For type 3J0002 the id must be "/" followed by 7 chars from 0-9, A-Z, '.', '+', '-'; any
      // other type only needs a non-empty id.
      if (type.equals("3J0002")) return id.matches("/[0-9A-Z.+\\-]{7}");
      return id.length()>0;
  }

  public static boolean isBetween(String value, String from, String to) {
      // Inclusive String comparison by characters, so with numeric text "9" sorts after "10".
      return value.compareTo(from)>=0 && value.compareTo(to)<=0;
  }

  //--IPv4 a.b.c.d
  public static boolean isIpAddress(String ip) {
      // Limit -1 keeps empty parts, so "1.2.3." splits into four parts with an empty last one and
      // fails.
      String[] parts = ip.split("\\.",-1);
      if (parts.length!=4) return false;
      for (String p : parts) {
          if (p.length()<1 || p.length()>3 || !isDigits(p) || Integer.valueOf(p)>255) return false;
      }
      return true;
  }

  //--numeric text with dec decimals, other text unchanged
  public static String formatNumberString(String text, int dec) {
      if (!isNumeric(text)) return text;
      // isNumeric lets text like "1.2.3" through, and Double.valueOf rejects it, so the catch
      // returns such text unchanged.
      try {
          return formatDecimal(Double.valueOf(text), dec);
      }catch (NumberFormatException e) {
          return text;
      }
  }

  //--"12.500" => "12.5", "3.00" => "3"
  public static String trimTrailingZeros(String s) {
      // Only strings containing a dot are trimmed, so "100" stays "100".
      if (s.indexOf(".")<0) return s;
      while (s.endsWith("0")) s = s.substring(0,s.length()-1);
      if (s.endsWith(".")) s = s.substring(0,s.length()-1);
      return s;
  }

  //--columns in a text report: Big5 width, ASCII 1, others 2
  public static int displayWidth(String s) {
      // Chars below 0x80 count as one column and every other char as two, so "A中" is 3 wide.
      int w = 0;
      for (int i=0; i<s.length(); i++) w += s.charAt(i)<0x80 ? 1:2;
      return w;
  }

  //--right align to width columns with spaces
  public static String padSpaces(Object value, int width) {
      String s = String.valueOf(value);
      int w = displayWidth(s);
      // (12, 5) gives "   12"; a value already as wide as width gets no padding.
      return (w<width ? repeatString(" ",width-w):"")+s;
  }

  //--left align to width columns with spaces
  public static String padRightBytes(String s, int width) {
      int w = displayWidth(s);
      return s+(w<width ? repeatString(" ",width-w):"");
  }

  //--fixed-width field: cut to width columns, then pad with spaces
  public static String truncateBytes(String s, int width) {
      while (displayWidth(s)>width) s = s.substring(0,s.length()-1);
      // Chars are removed from the end until the text fits, and spaces fill the gap: ("中文字", 5)
      // gives "中文 ".
      return padRightBytes(s, width);
  }

  public static boolean isBig5Encodable(String s) {
      return Charset.forName("Big5").newEncoder().canEncode(s);
  }

  //--drop characters Big5 cannot hold
  public static String toBig5Only(String s) {
      // Chars the Big5 encoder cannot encode are dropped, not replaced.
      CharsetEncoder enc = Charset.forName("Big5").newEncoder();
      StringBuilder sb = new StringBuilder();
      for (int i=0; i<s.length(); i++) {
          if (enc.canEncode(s.charAt(i))) sb.append(s.charAt(i));
      }
      return sb.toString();
  }

  //--write text to file in a charset
  public static boolean writeFile(String filePath, String source, String charset){
     boolean written = false;
     try{
         BufferedWriter output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(filePath),false),charset));
         output.write(source);
         output.newLine();
         output.close();
         written = true;
     }catch(Exception e){
    	 System.out.println("fwrite error ="+e);
     }
     return written;
  }

  public static boolean copyFile(File source, File target) {
      try {
          // An existing target file is overwritten.
          Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
          return true;
      }catch (IOException e) {
          System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
          return false;
      }
  }

  public static void sleep(int seconds) {
      try {
          // Restores the interrupt flag so callers can still see the interruption.
          Thread.sleep(seconds*1000L);
      }catch (InterruptedException e) {
          Thread.currentThread().interrupt();
      }
  }

  //--pid of a running program, "null" if none
  public static String findProcessPid(String name) {
      // On Windows it reads tasklist CSV lines and compares the image name without regard to case;
      // elsewhere it takes the first all-digit line from pgrep -x. Stops at the first pid found.
      // Returns the string "null" when none is found or on error.
      String pid = "null";
      try {
          ProcessBuilder pb = getOsName().equals("windows")
              ? new ProcessBuilder("tasklist", "/FI", "IMAGENAME eq "+name, "/FO", "CSV", "/NH")
              : new ProcessBuilder("pgrep", "-x", name);
          Process p = pb.redirectErrorStream(true).start();
          BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
          String line;
          while ((line = in.readLine())!=null && pid.equals("null")) {
              if (line.startsWith("\"")) {
                  // A line such as "\"app.exe\",\"1234\",..." splits into "\"app.exe" and "1234";
                  // substring(1) drops the leading quote before comparing.
                  String[] f = line.split("\",\"");
                  if (f.length>1 && f[0].substring(1).equalsIgnoreCase(name)) pid = f[1];
              }else if (isDigits(line.trim())) {
                  pid = line.trim();
              }
          }
          in.close();
          p.waitFor();
      }catch (Exception e) {
          System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
      }
      return pid;
  }

  public static void killProcess(String pid) {
      try {
          ProcessBuilder pb = getOsName().equals("windows")
              ? new ProcessBuilder("taskkill", "/F", "/PID", pid)
              : new ProcessBuilder("kill", "-9", pid);
          // Forced kill (taskkill /F or kill -9); waits for the command to finish.
          pb.redirectErrorStream(true).start().waitFor();
      }catch (Exception e) {
          System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
      }
  }

  //--start a program or open a file (installer, zip) with its program
  public static void runCommand(String command) {
      try {
          if (getOsName().equals("windows")) {
              // The empty argument is the window title for start, so a quoted command is not taken
              // as the title. Elsewhere the command runs directly, and neither branch waits for
              // it.
              new ProcessBuilder("cmd", "/c", "start", "", command).start();
          }else {
              new ProcessBuilder(command).start();
          }
      }catch (Exception e) {
          System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
      }
  }

  //--AES decrypt, the reverse of app.export.AesEncryptor.encrypt(keyHex, value)
  public static String decryptAes(String keyHex, String value) throws Exception {
      // keyHex is the AES key in hex and value the Base64 ciphertext. The IV is decoded from the
      // Base64 constant, and the plaintext bytes become a String in the platform default charset.
      // A wrong key or padding throws.
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(keyHex), "AES"),
              new IvParameterSpec(Base64.getDecoder().decode("Dt8lyToo17X/XkXaQvihuA==")));
      return new String(cipher.doFinal(Base64.getDecoder().decode(value)));
  }

  public static boolean isDatabaseReady(Connection conn) {
      try {
          // Null or closed connections give false at once; isValid waits at most 5 seconds for the
          // database.
          return conn!=null && !conn.isClosed() && conn.isValid(5);
      }catch (SQLException e) {
          return false;
      }
  }

  //--product name of a product_id (pos_data product)
  public static String productNameByCode(String productId) {
      String name = "";
      try {
          // Uses Bootstrap's main connection and decodes the name as Big5; returns "" when there
          // is no match or on error.
          PreparedStatement ps = Bootstrap.getMainConnection().prepareStatement("select name from product where product_id=?");
          ps.setString(1, productId);
          ResultSet rs = ps.executeQuery();
          if (rs.next()) name = getBig5String(rs, "name");
          rs.close();
          ps.close();
      }catch (Exception e) {
          System.err.println(DbUtil.getClassName()+"."+Thread.currentThread().getStackTrace()[1].getMethodName()+" : "+e);
      }
      return name;
  }

}
