package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de PR (Objetos.getInstance(59)). */
public class PR {

    public String getProdPR() {
        return "http://www.fazenda.pr.gov.br/nfce/qrcode";
    }

    public String getHomoPR() {
        return "http://www.fazenda.pr.gov.br/nfce/qrcode";
    }
}
