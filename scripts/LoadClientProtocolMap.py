# Protokolltabelle des Port-Communicator-Clients (PortCommunicatorClient liest PROTOCOL_MAP):
# Protokollname -> Protokollklasse (Unterklasse von AbstractProtocol mit handle()).
# Die Namen muessen mit scripts/LoadProviderProtocolMap.py uebereinstimmen.
from de.eltevio.planout.po2.portCommunicator import AbstractProtocol


class EchoClientProtocol(AbstractProtocol):
    """ECHO: sendet die Aufrufargumente nach Host, Port und Protokoll als eine Zeile und gibt die Antwort aus."""

    def handle(self):
        self.getOut().println(" ".join(self.getArgs()[3:]))
        print self.getIn().readLine()
        self.getOut().close()


PROTOCOL_MAP = {"ECHO": EchoClientProtocol}
