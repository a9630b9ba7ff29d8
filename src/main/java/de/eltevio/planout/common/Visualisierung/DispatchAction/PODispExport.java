/*
 * Exports the project behind a sheet to a tab-separated text file with a .csv extension, headed by
 * a row of German task-list column names. executeAction first checks that the table has entries
 * and that the adapter is readable, then refreshes sort numbers and asks for a target file in a
 * save dialog. It opens a buffered writer kept in a field, calls writeProject once for the header
 * and project row, and calls writeProcess for each recursive subprocess. writeProject and
 * writeProcess only write to that writer, which must already be open; executeAction alone closes
 * it. Finally the chosen path is stored as the next starting location.
 */
package de.eltevio.planout.common.Visualisierung.DispatchAction;

import com.dlsc.djt.table.DjtTableEntry;

import de.eltevio.common.JOCErrorHandler;
import de.eltevio.common.util.OCFileFilter;
import de.eltevio.planout.common.Visualisierung.JPODjtSheet;
import de.eltevio.planout.common.Visualisierung.JPOGanttProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterface;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceProcess;
import de.eltevio.planout.common.Visualisierung.JPOInterfaceRelation;
import de.eltevio.planout.common.Visualisierung.POProjectAdapter;
import de.eltevio.planout.common.language.JPOMessages;
import de.eltevio.planout.common.util.POLinkType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.log4j.Category;

public class PODispExport extends JPODispatchAction {
	private static Category LOG = Category.getInstance(PODispExport.class);
	/**
	 * Shared by writeProject and writeProcess for every date cell; the weekday abbreviation
	 * follows the default locale.
	 */
	DateFormat lDate = new SimpleDateFormat("EEE dd.MM.yy");
	protected JPODjtSheet moSheet;
	protected POProjectAdapter moAdapter;

	String mFile;

	File mWriteFile;

	FileWriter mFileWriter;

	/**
	 * Opened in executeAction and written by writeProject and writeProcess, so both must run
	 * between opening and closing.
	 */
	BufferedWriter mBufferedWriter;

	/**
	 * Reused for each predecessor while writeProcess loops over relations.
	 */
	JPOInterfaceRelation loTempRel;

	/**
	 * Set per row in writeProcess when start and end print the same, and reset after each row is
	 * finished.
	 */
	boolean lbMilestone = false;

	public PODispExport(JPODjtSheet sheet, POProjectAdapter poAdapt) {
		moSheet = sheet;
		moAdapter = poAdapt;
	}

	@Override
	public void executeAction() {
		JPOInterface loInterface = JPOInterface.getInstance();

		// With no entries the user only sees an information message, and no file dialog opens.
		DjtTableEntry[] mTableArray = moSheet.getTable().getEntries();
		if (mTableArray == null) {
			JOCErrorHandler.showMessageDialog(
					moSheet,
					JPOMessages.getString("Keine_Daten_zum"),
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		POProjectAdapter lPAdapt = moAdapter;
		if (lPAdapt.isReadable() == false) {
			String lstrTemp = JPOMessages.getString("p_com_DE_ungenuegRechte1")
					+ JPOMessages.getString("p_com_DE_ungenuegRechte2");
			LOG.error(lstrTemp);
			JOCErrorHandler.showMessageDialog(JPOInterface.getInstance()
					.getActiveFrame(), lstrTemp);
			return;
		}

		if (lPAdapt != null) {
            // Rows take their NR values and predecessor references from sort numbers, so these are
            // renumbered before any row is written.
            lPAdapt.refreshSortNumbers(null, 0);
        }

        String strExpLoc = loInterface.readIniMap("Exportlocation");
        JFileChooser chooser;
        // When no export location is stored yet, the dialog opens in its default directory.
        if (strExpLoc == null) {
            chooser = new JFileChooser();
        } else {
            chooser = new JFileChooser(strExpLoc);
        }
        OCFileFilter filter = new OCFileFilter();
        filter.addExtension("csv");
        filter.setDescription(JPOMessages.getString("Export_f_r_MS_Projekt"));
        chooser.setFileFilter(filter);

		int returnVal = chooser.showSaveDialog(moSheet);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				// The extension is appended only when missing: "plan" becomes "plan.csv", while
				// "plan.csv" is kept as is.
				if (chooser.getSelectedFile().getPath().endsWith(".csv") == true) {
					mWriteFile = new File(chooser.getSelectedFile().getPath());

				} else {
					mWriteFile = new File(chooser.getSelectedFile().getPath()
							+ ".csv");
				}

				if (mWriteFile.exists() == true) {
					int liReturn = JOCErrorHandler.showConfirmDialog(moSheet,
							JPOMessages.getString("Wollen_Sie_die_Datei"),
							"Export", JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE);

					// Only an explicit No cancels. Any other answer falls through and the existing
					// file is overwritten.
					if (liReturn == JOptionPane.NO_OPTION) {
                        return;
                    }
				}

				// If opening the writer throws, the error is logged and shown, and nothing is
				// written.
				mFileWriter = new FileWriter(mWriteFile);
				mBufferedWriter = new BufferedWriter(mFileWriter);
			} catch (Exception e) {
				LOG.error(e.toString());
				JOCErrorHandler.showMessageDialog(moSheet, e.toString(),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The project row is written first, then one row per subprocess in the order
			// getSubProcessesRecursive returns them.
			writeProject(lPAdapt);
			Vector testVec = moAdapter.getSubProcessesRecursive(moAdapter
					.getID());

			for (int i = 0; i < testVec.size(); i++) {
				JPOInterfaceProcess loProcess = (JPOInterfaceProcess) testVec
						.get(i);
				writeProcess(loProcess);
			}

			// Closing writes out the rest of the buffer; a failure there is shown.
			try {
				mBufferedWriter.close();
			} catch (Exception e) {
				LOG.error(e.toString());
				JOCErrorHandler.showMessageDialog(moSheet, e.toString(),
						JOptionPane.ERROR_MESSAGE);
			}
			// The path is stored as picked in the dialog, without any appended ".csv".
			loInterface.writeIniMap("Exportlocation", chooser
					.getSelectedFile().getPath());
		} else {
			return;
		}
	}

	/**
	 * Writes the full header line and then one project row. Only NR, Einmalige_Nr, Vorgangsname,
	 * Gliederungsebene, the two dates and the constraint type are filled. Unlike process rows, NR
	 * here is the raw sort number with no one added.
	 */
	public void writeProject(POProjectAdapter poProjectAdapt) {
		double lId = poProjectAdapt.getID();
		int lLvl = poProjectAdapt.getProcessLevel();
		String lname = poProjectAdapt.getName();
		// The adapter supplies start and end as millisecond values, so they are wrapped in Date
		// objects for formatting.
		Date lStart1 = new Date(poProjectAdapt.getStartDate());
		Date lEnd1 = new Date(poProjectAdapt.getEndDate());

		int lSort = poProjectAdapt.getSortNumber();
		try {
			mBufferedWriter

			.write("NR"
							+ "\t"
							+ "Einmalige_Nr"
							+ "\t"
							+ "Vorgangsname"
							+ "\t"
							+ "Dauer"
							+ "\t"
							+ "Art"
							+ "\t"
							+ "Gliederungsebene"
							+ "\t"
							+ "Geplante_Dauer"
							+ "\t"
							+ "Vorgänger"
							+ "\t"
							+ "Anfangstermin"
							+ "\t"
							+ "Endtermin"
							+ "\t"
							+ "Frühester_Anfang"
							+ "\t"
							+ "Frühestes_Ende"
							+ "\t"
							+ "Spätester_Anfang"
							+ "\t"
							+ "Spätestes_Ende"
							+ "\t"
							+ "Freie_Pufferzeit"
							+ "\t"
							+ "Gesamte_Pufferzeit"
							+ "\t"
							+ "Abgleichsverzögerung"
							+ "\t"
							+ "Prozent_Abgeschlossen"
							+ "\t"
							+ "Aktueller_Anfang"

							+ "\t"
							+ "Aktuelles_Ende"

							+ "\t"
							+ "Geplanter_Anfang"
							+ "\t"
							+ "Geplantes_Ende"
							+ "\t"
							+ "Einschränkungsart"
							+ "\t"
							+ "Einschränkungstermin"
							+ "\t"
							+ "Unterbrechungstermin"
							+ "\t"
							+ "Wiederaufnahme"
							+ "\t"
							+ "Erstellt"
							+ "\t"
							+ "Berechnete_Arbeit"
							+ "\t"
							+ "Geplante_Arbeit"
							+ "\t"
							+ "Aktuelle_Arbeit"
							+ "\t"
							+ "Kosten"
							+ "\t"
							+ "Feste_Kosten"
							+ "\t"
							+ "Geplante_Kosten"
							+ "\t"
							+ "Aktuelle_Kosten"
							+ "\t"
							+ "Verbleibende_Kosten"
							+ "\t"
							+ "PSP_Code"
							+ "\t"
							+ "Priorität"
							+ "\t"
							+ "Meilenstein"
							+ "\t"
							+ "Sammelvorgang"
							+ "\t"
							+ "Rollup"
							+ "\t"
							+ "Text1"
							+ "\t"
							+ "Text2"
							+ "\t"
							+ "Text3"
							+ "\t"
							+ "Text4"
							+ "\t"
							+ "Text5"
							+ "\t"
							+ "Text6"
							+ "\t"
							+ "Text7"
							+ "\t"
							+ "Text8"
							+ "\t"
							+ "Text9"
							+ "\t"
							+ "Text10"
							+ "\t"
							+ "Kosten1"
							+ "\t"
							+ "Kosten2"
							+ "\t"
							+ "Kosten3"
							+ "\t"
							+ "Dauer1"
							+ "\t"
							+ "Dauer2"
							+ "\t"
							+ "Dauer3"
							+ "\t"
							+ "Attribut1"
							+ "\t"
							+ "Attribut2"
							+ "\t"
							+ "Attribut3"
							+ "\t"
							+ "Attribut4"
							+ "\t"
							+ "Attribut5"
							+ "\t"
							+ "Attribut6"
							+ "\t"
							+ "Attribut7"
							+ "\t"
							+ "Attribut8"
							+ "\t"
							+ "Attribut9"
							+ "\t"
							+ "Attribut10"
							+ "\t"
							+ "Markiert"
							+ "\t"
							+ "Zahl1"
							+ "\t"
							+ "Zahl2"
							+ "\t"
							+ "Zahl3"
							+ "\t"
							+ "Zahl4"
							+ "\t"
							+ "Zahl5"
							+ "\t"
							+ "Teilprojektdatei"
							+ "\n");

			// Counting fields, the twelve empty cells after the end date fill columns 11 to 22, so
			// "So früh wie möglich" lands in column 23, Einschränkungsart, followed by two empty
			// cells.
			mBufferedWriter.write(lSort
					+ "\t"
					+ lId
					+ "\t"
					+ lname
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ lLvl
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ lDate.format(lStart1)
					+ "\t"
					+ lDate.format(lEnd1)
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t"
					+ "So früh wie möglich"
					+ "\t"
					+ ""
					+ "\t"
					+ "" + "\n");
		} catch (Exception e) {
		}
	}

	/**
	 * Writes one row for a process, field by field, in header order, ending with a newline.
	 * Predecessors come from the project adapter's predecessor relations for this process's ID.
	 */
	public void writeProcess(JPOInterfaceProcess poInterfaceProcess) {
		double lId = poInterfaceProcess.getID();
		int lLvl = poInterfaceProcess.getProcessLevel();
		String lname = poInterfaceProcess.getName();
		Date lStart = poInterfaceProcess.getStartDateAsDate();
		Date lEnd = poInterfaceProcess.getEndDateAsDate();
		long lDuration = poInterfaceProcess.getDuration();

		// NR is one-based: sort number 0 becomes 1. Predecessor numbers below add one the same
		// way, so they point at the right rows.
		int lSort = poInterfaceProcess.getSortNumber() + 1;

		Vector lRelation = new Vector();
		lRelation = ((POProjectAdapter) poInterfaceProcess.getProjectRef())
				.getPredRelations(poInterfaceProcess.getID());
		try {
			// Dauer and Art stay empty. The duration goes into Geplante_Dauer with a " Min."
			// suffix, and the trailing tab opens the Vorgänger cell.
			mBufferedWriter.write(lSort + "\t" + lId + "\t" + lname + "\t"
					+ ""
					+ "\t"
					+ ""
					+ "\t" + lLvl + "\t" + lDuration + " Min." + "\t");

			for (int i = 0; i < lRelation.size(); i++) {
				loTempRel = (JPOInterfaceRelation) lRelation.elementAt(i);

				// Each predecessor is written as its one-based number, the link letters and the
				// gap. For example, sort number 4, type EA and space 0 give "5EA 0 Min.". Entries
				// are joined by commas, and an unmatched relation type writes no letters.
				mBufferedWriter.write(""
						+ (((JPOGanttProcess) loTempRel.getPredObject())
								.getSortNumber() + 1));

				int liRel = loTempRel.getRelationType();
				if (liRel == POLinkType.EA.intValue()) {
					mBufferedWriter.write("EA");
				} else if (liRel == POLinkType.AA.intValue()) {
					mBufferedWriter.write("AA");
				} else if (liRel == POLinkType.EE.intValue()) {
					mBufferedWriter.write("EE");
				} else if (liRel == POLinkType.AE.intValue()) {
					mBufferedWriter.write("AE");
				}
				long lSpace = loTempRel.getSpace();
				mBufferedWriter.write(" " + lSpace + " Min.");

				if (i != lRelation.size() - 1) {
					mBufferedWriter.write(",");
				}
			}

			// The leading tab closes the Vorgänger cell, which stays empty when there are no
			// relations. Start times are fixed at 13:00.
			mBufferedWriter.write("\t" + lDate.format(lStart) + " 13:00 \t");
			// Start and end are compared through their toString text. When they match, the end is
			// written at 13:01 so it falls one minute after the 13:00 start, and the row is marked
			// as a milestone.
			if (lStart.toString().equals(lEnd.toString())) {
				mBufferedWriter.write(lDate.format(lEnd) + " 13:01" + "\t");
				lbMilestone = true;
			} else {
				mBufferedWriter.write(lDate.format(lEnd) + " 13:00" + "\t");
				lbMilestone = false;
			}

			Date lSaz = poInterfaceProcess.getSazAsDate();
			Date lSez = poInterfaceProcess.getSezAsDate();
			Date lFaz = poInterfaceProcess.getFazAsDate();
			Date lFez = poInterfaceProcess.getFezAsDate();
			long llType = poInterfaceProcess.getScheduleCalcType();

			// The bits of getScheduleCalcType decide which of the four latest/earliest date
			// columns get a value. The order 0x10, 0x40, 0x20, 0x80 must match the header columns
			// Frühester_Anfang through Spätestes_Ende. A clear bit writes an empty cell.
			if ((llType & 0x10L) == 0x10L) {
                mBufferedWriter.write(lDate.format(lFaz) + " 12:00 \t");
            } else {
                mBufferedWriter.write("\t");
            }

			if ((llType & 0x40L) == 0x40L) {
                mBufferedWriter.write(lDate.format(lFez) + " 12:00 \t");
            } else {
                mBufferedWriter.write("\t");
            }

			if ((llType & 0x20L) == 0x20L) {
                mBufferedWriter.write(lDate.format(lSaz) + " 12:00 \t");
            } else {
                mBufferedWriter.write("\t");
            }

			if ((llType & 0x80L) == 0x80L) {
                mBufferedWriter.write(lDate.format(lSez) + " 12:00 \t");
            } else {
                mBufferedWriter.write("\t");
            }

			// Eight empty cells cover Freie_Pufferzeit through Geplantes_Ende, columns 15 to 22.
			mBufferedWriter.write("" + "\t" + "" + "\t" + "" + "\t" + "" + "\t"
					+ "" + "\t" + "" + "\t" + "" + "\t" + "" + "\t");

			// The constraint type "So früh wie möglich" is paired with the start date at 12:00 as
			// its constraint date. The remaining columns follow empty.
			mBufferedWriter.write("So früh wie möglich" + "\t"
					+ lDate.format(lStart) + " 12:00 \t" + "" + "\t" + "" + "\t"
					+ "" + "\t" + "" + "\t" + "" + "\t" + "" + "\t" + ""
					+ "\t" + "" + "\t" + "" + "\t" + "" + "\t" + "" + "\t"
					+ "" + "\t" + "" + "\t" + "");

			// Milestone rows end with "Ja" right after the last empty cell, with no tab in
			// between. Other rows end with just the newline.
			if (lbMilestone == true) {
                mBufferedWriter.write("Ja" + "\n");
            } else {
                mBufferedWriter.write("\n");
            }
			lbMilestone = false;
		} catch (Exception e) {
		}
	}

}
