package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de RR (Objetos.getInstance(68)). */
public class RR {

    public String getProdRR() {
        return "https://www.sefaz.rr.gov.br/nfce/servlet/qrcode";
    }

    public String getHomoRR() {
        return "http://200.174.88.103:8080/nfce/servlet/qrcode";
    }
}
