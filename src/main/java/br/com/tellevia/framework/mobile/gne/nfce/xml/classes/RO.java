package br.com.tellevia.framework.mobile.gne.nfce.xml.classes;

/** Enderecos de consulta do QR Code da NFC-e de RO (Objetos.getInstance(67)). */
public class RO {

    public String getProdRO() {
        return "http://www.nfce.sefin.ro.gov.br/consultanfce/consulta.jsp";
    }

    public String getHomoRO() {
        return "http://www.nfce.sefin.ro.gov.br/consultanfce/consulta.jsp";
    }
}
