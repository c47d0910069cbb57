package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de MS (Objetos.getInstance(57)). */
public class MS {

    public String getProdMS() {
        return "http://www.dfe.ms.gov.br/nfce/qrcode";
    }

    public String getHomoMS() {
        return "http://www.dfe.ms.gov.br/nfce/qrcode";
    }
}
