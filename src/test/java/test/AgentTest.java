/*
 * Starts one agent with a fixed interface and ports, then plays a second user by hand. It sends an
 * arrival message (type 0) from its own UDP socket and checks that the agent answers with a type 1
 * message naming its port.
 */
package test;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Test;

import model.Contact;
import model.MessagePseudo;
import network.Tools;
import network.UDPInput;
import network.UDPOutput;

class AgentTest {
    @Test
    void agentAloneListensAndAnswersTheBroadcastOfAnother() throws Exception {
        App.interfaceRzo = "chat0";
        App.portSrc = 25000;
        App.portDest = 25001;
        controller.Test.main(new String[0]);
        InetAddress[] adr = Tools.getAdress();
        // Throws unless something already accepts TCP connections on portSrc, so the test fails
        // early when the agent did not start.
        new Socket(adr[0], App.portSrc).close();
        // another user on the link, listening on 25009, says it has come (type 0) to all
        UDPInput in = new UDPInput(adr[0], 25009);
        in.start();
        new UDPOutput(new Contact("", adr[0], 25009), 25008)
                .send(new MessagePseudo(adr[0], adr[1], 25009, App.portSrc, 0, "", 0, ""), adr[1], App.portSrc);
        List<MessagePseudo> answers = in.getListMessage();
        // Polls every 100 ms for at most 50 rounds, about five seconds.
        for (int i = 0; i < 50 && answers.isEmpty(); i++) Thread.sleep(100);
        assertEquals(1, answers.get(0).getTypeMessage());
        assertEquals(App.portSrc, answers.get(0).getPortSrc());
    }
}
