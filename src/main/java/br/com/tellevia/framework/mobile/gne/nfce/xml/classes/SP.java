package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de SP (Objetos.getInstance(71)). */
public class SP {

    public String getProdSP() {
        return "https://www.nfce.fazenda.sp.gov.br/qrcode";
    }

    public String getHomoSP() {
        return "https://www.homologacao.nfce.fazenda.sp.gov.br/qrcode";
    }
}
