# -*- coding: utf-8 -*-
# User-Exit AppInit (de.eltevio.planout.python.userexit.AppInit): Statusbelegung des Programms.
# userStatusMapping ist der POStatusMapper der Anwendung; putStatusValue(intern, extern, Name).
# Intern sind die Status des Programms (JPOInterfaceObject.STATUS_*), extern die Werte in der
# Datenbank (CONTROL_STATUS, ADMIN_STATUS) und in der Anzeige. Verwaltungsstatus 1 ist der neutrale
# Anfangswert eines Projekts (POProjectAdapter), 1 bis 10 die Rechte ADMINSTATUSn_PERM der Gruppen.


def initStatusValues():
    userStatusMapping.putStatusValue(50, 0, u"nicht freigegeben")
    userStatusMapping.putStatusValue(100, 1, u"freigegeben")
    userStatusMapping.putStatusValue(200, 2, u"begonnen")
    userStatusMapping.putStatusValue(250, 3, u"unterbrochen")
    userStatusMapping.putStatusValue(300, 4, u"beendet")
    userStatusMapping.putStatusValue(350, 5, u"storniert")


def initAdminStatusValues():
    userStatusMapping.putStatusValue(1, 1, u"aktiv")
    userStatusMapping.putStatusValue(2, 2, u"ruhend")
    userStatusMapping.putStatusValue(3, 3, u"archiviert")
