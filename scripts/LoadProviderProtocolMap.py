# Protokolltabelle des Port-Communicator-Providers im Planungsclient (FindeProtocol liest PROTOCOL_MAP):
# Protokollname -> Protokollklasse (Unterklasse von AbstractProtocol mit handle()).
# Die Namen muessen mit scripts/LoadClientProtocolMap.py uebereinstimmen.
from de.eltevio.planout.po2.portCommunicator import AbstractProtocol


class EchoProviderProtocol(AbstractProtocol):
    """ECHO: schickt die empfangene Zeile unveraendert zurueck."""

    def handle(self):
        self.getOut().println(self.getIn().readLine())


PROTOCOL_MAP = {"ECHO": EchoProviderProtocol}
