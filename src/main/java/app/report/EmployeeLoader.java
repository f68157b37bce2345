/*
 * Reads id and name pairs from the archive database's employee table into the employees vector, in
 * id order. Loading is skipped, leaving the previous vector untouched, when there is no archive
 * connection, the station code is UUT01, or the table is missing. Otherwise the vector is replaced
 * and filled, and getMessage exposes the message field.
 */
package app.report;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public final class EmployeeLoader {
	
	// Fields
	String message = "";
	Vector employees = new Vector();
	public final String getMessage () { return this.message; }
	
	/**
	 * load prepared employees
	 */
	public final void loadEmployees () {

		// case : archive connection is null
		if (Bootstrap.archiveConnection == null) {
			return;
		}
				
		// case : station UUT01
		final SystemSettings settings = Bootstrap.settings;
		if (settings.stationCode.equals("UUT01")) {
			return;
		}
		
		// case : table does not exist
		if (!DbUtil.tableExists(Bootstrap.archiveConnection, "m_" + "employee" + "_l")) {
			return;
		}
				
		// Replaced only after all three checks pass, so a skipped load keeps the earlier contents.
		this.employees = new Vector();

		Statement s = null;

		try {
			
			// get all employees
			s = Bootstrap.archiveConnection.createStatement();
			ResultSet rset;		
			rset = s.executeQuery("SELECT * FROM m_" + "employee" + "_l where length(id)>0 and length(name)>0 order by id");		

			while (rset.next()) {
				final String id = rset.getString("id");
				final String name = rset.getString("name");
				boolean ok = true;
				// Linear scan for an earlier row with the same id, so only the first name read for
				// each id is kept.
				for (int i = 0; i < this.employees.size(); i++) {
					final String[] pair = (String[]) this.employees.get(i);
					if (pair[0].equals(id)) {
						ok = false;
					}
				}				
				if (ok) {
					this.employees.addElement(new String[] { id, name });
				}
			}
			rset.close();

		} catch (Exception e) {
			// A failure is only printed; rows added before it stay in the vector.
			System.err.println("washbean.read_m_" + "employee" + "_l : " + e);
					
		} finally {
			try {
				s.close();
			} catch (Exception e) {
			}
		}

	}	
	
	public EmployeeLoader () {
	}
		
}
