package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de MG (Objetos.getInstance(58)). */
public class MG {

    public String getProdMG() {
        return "https://nfce.fazenda.mg.gov.br/portalnfce/sistema/qrcode.xhtml";
    }

    public String getHomoMG() {
        return "https://hnfce.fazenda.mg.gov.br/portalnfce/sistema/qrcode.xhtml";
    }
}
