package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de CE (Objetos.getInstance(51)). */
public class CE {

    public String getProdCE() {
        return "http://nfce.sefaz.ce.gov.br/pages/ShowNFCe.html";
    }

    public String getHomoCE() {
        return "http://nfceh.sefaz.ce.gov.br/pages/ShowNFCe.html";
    }
}
