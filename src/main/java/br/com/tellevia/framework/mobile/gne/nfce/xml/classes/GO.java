package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de GO (Objetos.getInstance(54)). */
public class GO {

    public String getProdGO() {
        return "http://nfe.sefaz.go.gov.br/nfeweb/sites/nfce/danfeNFCe";
    }

    public String getHomoGO() {
        return "http://homolog.sefaz.go.gov.br/nfeweb/sites/nfce/danfeNFCe";
    }
}
